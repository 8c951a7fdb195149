/*
 * Holds one OAuth error: a required code, plus an optional description and an optional URI.
 */
package com.intellij.hub.auth.oauth2.error;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OAuthError {
  @Nullable
  private final URI uri;
  @Nullable
  private final String description;
  @NotNull
  private final OAuthErrorCode code;

  public OAuthError(OAuthErrorCode code, String description, URI uri) {
    this.code = code;
    this.description = description;
    this.uri = uri;
  }

  public URI getUri() {
    return uri;
  }

  public String getDescription() {
    // A null or empty description falls back to the code's default. For example, ACCESS_DENIED
    // created with "" returns the enum's built-in text.
    return description != null && description.length() != 0 ? description : code.getDescription();
  }

  @NotNull
  public OAuthErrorCode getCode() {
    return code;
  }

  @Override
  public String toString() {
    StringBuilder res = new StringBuilder(code.getASCIICode());
    // Unlike getDescription, this uses only the error's own description and appends it even when
    // empty, so INVALID_SCOPE with "" prints "invalid_scope:".
    if (description != null) {
      res.append(":").append(description);
    }
    return res.toString();
  }
}
