/*
 * Holds a signed bearer access token: an AccessTokenData payload plus a key version and signature
 * bytes. encode() writes "<data>;<keyVersion>.<base64 signature>", and decode() splits that text
 * back into the three pieces, throwing InvalidTokenException when the shape is wrong. decodeHeader
 * and encodeHeader add or strip the "Bearer " prefix used in an Authorization header. The expiry,
 * client, user and scope accessors all read through to the payload.
 */
package com.intellij.hub.auth.oauth2.token;

import com.intellij.hub.auth.AuthToken;
import com.intellij.hub.auth.EmptyAuthorizationHeaderException;
import com.intellij.hub.auth.InvalidTokenException;
import com.intellij.hub.auth.NotBearerAuthorizationHeaderException;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AccessToken implements AuthToken {
  public static final String BEARER_TYPE = "Bearer";
  private static final String DATA_DELIMITER = ";";
  private static final String DELIMITER = ".";
  public static final String BEARER_PREFIX = BEARER_TYPE + " ";
  /**
   * Payload whose encode() text forms everything before the ";" and which supplies expiry, client,
   * user and scope.
   */
  private final AccessTokenData data;
  /**
   * Written in front of the signature in the encoded form and parsed back with Integer.valueOf; it
   * takes no part in equals or hashCode.
   */
  private final int keyVersion;
  private final byte[] signature;

  public AccessToken(@NotNull final AccessTokenData data,
                     final int keyVersion,
                     @NotNull final byte[] signature) {
    this.data = data;
    this.keyVersion = keyVersion;
    this.signature = signature;
  }

  @NotNull
  public Date getExpirationDate() {
    return data.getExpiration();
  }

  public boolean expired() {
    // Strictly before now, so a token whose expiration equals the current millisecond still counts
    // as live.
    return getExpirationDate().before(new Date());
  }

  @NotNull
  public int getTTLSeconds() {
    return data.getTTLSeconds();
  }

  @NotNull
  public String getClient() {
    return data.getClient();
  }

  @Deprecated
  @NotNull
  public String getTarget() {
    // Returns the first scope entry; decoded tokens always have one, because decodeScope rejects
    // an empty split.
    return getScope()[0];
  }

  @NotNull
  public String[] getScope() {
    return data.getScope();
  }

  @Nullable
  public String getUser() {
    return data.getUser();
  }

  @NotNull
  public AccessTokenData getData() {
    return data;
  }

  public int getKeyVersion() {
    return keyVersion;
  }

  @NotNull
  public byte[] getSignature() {
    return signature;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AccessToken that = (AccessToken)o;

    // keyVersion is left out, so two tokens that differ only in key version compare equal.
    return data.equals(that.data) && Arrays.equals(signature, that.signature);
  }

  @Override
  public int hashCode() {
    int result = data.hashCode();
    result = 31 * result + Arrays.hashCode(signature);
    return result;
  }

  @Override
  public String toString() {
    return String.format("%s{data=%s, signature=%s}", getClass().getSimpleName(), data, DatatypeConverter.printBase64Binary(signature));
  }

  @Override
  @NotNull
  public String encode() {
    // Example: expiration 1000 ms, client "c", user "u", scope {"a","b"}, key version 3 gives
    // "1000.c.u.a b;3.<base64>".
    return data.encode() + DATA_DELIMITER + encodeVersionAndSignature();
  }

  @NotNull
  private String encodeVersionAndSignature() {
    // Standard Base64 output contains no "." or ";", so the signature text never holds either of
    // the delimiters that decode splits on.
    return keyVersion + DELIMITER + DatatypeConverter.printBase64Binary(signature);
  }

  @Override
  @NotNull
  public String getType() {
    return BEARER_TYPE;
  }

  @NotNull
  public static AccessToken decode(@NotNull final String token) {
    // Exactly one ";" is allowed, so the data part must never contain one. A non-numeric key
    // version or expiration is an invalid token too.
    final String[] parts = token.split(Pattern.quote(DATA_DELIMITER));
    if (parts.length != 2) {
      throw new InvalidTokenException("Invalid access token. Invalid token data");
    }

    final String[] versionAndSignature = parts[1].split(Pattern.quote(DELIMITER));
    if (versionAndSignature.length != 2) {
      throw new InvalidTokenException("Invalid access token. Invalid token signature part");
    }

    try {
      // AccessTokenData.decode may itself throw InvalidTokenException when the data part does not
      // have exactly four fields.
      return new AccessToken(AccessTokenData.decode(parts[0]), Integer.valueOf(versionAndSignature[0]), DatatypeConverter.parseBase64Binary(versionAndSignature[1]));
    } catch (NumberFormatException e) {
      throw new InvalidTokenException("Invalid access token. Invalid key version or expiration");
    }
  }

  @NotNull
  public static AccessToken decodeHeader(@NotNull final String header) throws InvalidTokenException {
    // The prefix match is case-sensitive, so a header such as "bearer x" is rejected.
    if (header == null || header.length() == 0) {
      throw new EmptyAuthorizationHeaderException();
    } else if (!header.startsWith(BEARER_PREFIX)) {
      throw new NotBearerAuthorizationHeaderException();
    }

    // Drops the seven-character "Bearer " prefix and hands the rest unchanged to decode.
    return decode(header.substring(BEARER_PREFIX.length()));
  }

  @NotNull
  public static String encodeHeader(@NotNull final AccessToken token) {
    return BEARER_PREFIX + token.encode();
  }
}
