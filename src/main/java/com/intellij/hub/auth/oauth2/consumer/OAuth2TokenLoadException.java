package com.intellij.hub.auth.oauth2.consumer;

/**
 * The token endpoint answered an OAuth2 error: its code and description.
 */
public class OAuth2TokenLoadException extends RuntimeException {
  private final String error;
  private final String description;

  public OAuth2TokenLoadException(String error, String description, String uri) {
    super(error + ": " + description);
    this.error = error;
    this.description = description;
  }

  public String getError() {
    return error;
  }

  public String getDescription() {
    return description;
  }
}
