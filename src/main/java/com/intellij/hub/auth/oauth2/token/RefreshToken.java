/*
 * Holds a refresh token made of client, user, target list and token id. encode() joins them as
 * "client.user.targets.tokenId", with the targets separated by ",". decode() splits the text back
 * into the same fields. The header helpers add or remove a "Bearer " prefix, and equals and
 * hashCode cover all four fields.
 */
package com.intellij.hub.auth.oauth2.token;

import com.intellij.hub.auth.AuthToken;
import com.intellij.hub.auth.InvalidTokenException;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class RefreshToken implements AuthToken {
  /**
   * Uses the same type string as AccessToken, so headers of both kinds share the "Bearer " prefix.
   */
  public static final String REFRESH_TOKEN_TYPE = "Bearer";
  private static final String TOKEN_DELIMITER = ".";
  private static final String TARGET_DELIMITER = ",";

  private final String client;
  private final String user;
  private final String[] targets;
  private final String tokenId;

  public RefreshToken(String client, String user, String[] targets, String tokenId) {
    this.client = client;
    this.user = user;
    this.targets = targets;
    this.tokenId = tokenId;
  }

  @Override
  @NotNull
  public String encode() {
    // Example: client "c", user "u", targets {"a","b"}, token id "7" gives "c.u.a,b.7".
    final StringBuilder encoded = new StringBuilder(client);
    encoded.append(TOKEN_DELIMITER);
    encoded.append(user);
    encoded.append(TOKEN_DELIMITER);
    encodeTargets(encoded);
    encoded.append(TOKEN_DELIMITER);
    encoded.append(tokenId);
    return encoded.toString();
  }

  private void encodeTargets(StringBuilder encoded) {
    boolean firstTarget = true;
    // An empty targets array leaves the middle field empty, which produces "c.u..7".
    for (String s : targets) {
      if (!firstTarget) {
        encoded.append(TARGET_DELIMITER);
      }
      encoded.append(s);
      firstTarget = false;
    }
  }

  @Override
  @NotNull
  public String getType() {
    return REFRESH_TOKEN_TYPE;
  }

  public String getClient() {
    return client;
  }

  public String getUser() {
    return user;
  }

  public String[] getTargets() {
    return targets;
  }

  public String getTokenId() {
    return tokenId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RefreshToken that = (RefreshToken)o;

    return client.equals(that.client) && user.equals(that.user) && tokenId.equals(that.tokenId)
        && Arrays.equals(targets, that.targets);
  }

  @Override
  public int hashCode() {
    int result = client.hashCode();
    result = 31 * result + user.hashCode();
    result = 31 * result + Arrays.hashCode(targets);
    result = 31 * result + tokenId.hashCode();
    return result;
  }

  @NotNull
  public static RefreshToken decode(@NotNull final String tokenString) {
    // Exactly four parts are required, so no field may contain ".". The token id must also be
    // non-empty, since split drops trailing empty strings.
    final String[] refreshTokenParts = tokenString.split(Pattern.quote(TOKEN_DELIMITER));
    if (refreshTokenParts.length != 4) {
      throw new InvalidTokenException("Expected 4 parts of refresh token, but recieved: " + refreshTokenParts.length);
    }

    final String client = refreshTokenParts[0];
    final String user = refreshTokenParts[1];
    // split takes a regular expression, but "," has no special meaning, so this splits on the
    // literal comma.
    final String[] targets = refreshTokenParts[2].split(TARGET_DELIMITER);
    final String tokenId = refreshTokenParts[3];

    return new RefreshToken(client, user, targets, tokenId);
  }

  @NotNull
  public static RefreshToken decodeHeader(@NotNull final String header) {
    // The check runs only when assertions are enabled.
    assert header.startsWith(REFRESH_TOKEN_TYPE);
    // The added one skips the space after "Bearer".
    return decode(header.substring(REFRESH_TOKEN_TYPE.length() + 1));
  }

  @NotNull
  public static String encodeHeader(@NotNull final RefreshToken token) {
    return REFRESH_TOKEN_TYPE + " " + token.encode();
  }
}
