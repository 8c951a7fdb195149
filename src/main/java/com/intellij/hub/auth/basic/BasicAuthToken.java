/*
 * Holds HTTP Basic credentials as a username and password pair. encode turns them into Base64 of
 * the UTF-8 bytes of "username:password", and decode reverses that. decodeHeader strips the "Basic
 * " prefix from a full header value before calling decode. equals and hashCode use both fields, so
 * two tokens with the same credentials count as equal and can stand in for each other as map keys.
 */
package com.intellij.hub.auth.basic;

import com.intellij.hub.auth.AuthToken;
import com.intellij.hub.auth.InvalidTokenException;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.jetbrains.annotations.NotNull;

public final class BasicAuthToken implements AuthToken {
  private static final Charset DEFAULT_CHARSET = Charset.forName("utf-8");

  public static final String BASIC_TYPE = "Basic";
  public static final String SEMICOLON = ":";

  public static final String BASIC_PREFIX = BASIC_TYPE + " ";

  private final String username;
  private final String password;

  public BasicAuthToken(@NotNull String username, @NotNull String password) {
    this.username = username;
    this.password = password;
  }

  @Override
  @NotNull
  public String encode() {
    // For example, username bob with password pw encodes the bytes of "bob:pw".
    return DatatypeConverter.printBase64Binary((username + SEMICOLON + password).getBytes(DEFAULT_CHARSET));
  }

  @NotNull
  public String getUsername() {
    return username;
  }

  @NotNull
  public String getPassword() {
    return password;
  }

  @NotNull
  @Override
  public String getType() {
    return BASIC_TYPE;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BasicAuthToken that = (BasicAuthToken)o;

    return password.equals(that.password) && username.equals(that.username);
  }

  @Override
  public int hashCode() {
    int result = username.hashCode();
    result = 31 * result + password.hashCode();
    return result;
  }

  @NotNull
  public static BasicAuthToken decode(@NotNull String token) {
    String decodedB64Token = new String(DatatypeConverter.parseBase64Binary(token), DEFAULT_CHARSET);
    // A limit of 2 splits only at the first colon, so the password may contain colons: "bob:a:b"
    // gives username bob and password "a:b".
    String [] parts = decodedB64Token.split(Pattern.quote(SEMICOLON), 2);
    // A decoded string with no colon, such as "bob", becomes that username with an empty password.
    if (parts.length == 1) {
      return new BasicAuthToken(parts[0], "");
    }
    if (parts.length == 2) {
      return new BasicAuthToken(parts[0], parts[1]);
    }
    throw new InvalidTokenException("Invalid basic token");
  }

  @NotNull
  public static BasicAuthToken decodeHeader(@NotNull String header) {
    // Callers must pass a value that starts with "Basic ". The assert checks this only when
    // assertions are enabled; otherwise the first six characters are dropped whatever they are.
    assert header.startsWith(BASIC_PREFIX);
    return decode(header.substring(BASIC_PREFIX.length()));
  }
}
