/*
 * OAuth token-endpoint error codes. Each has an optional default description, which OAuthError
 * uses when the error has no description of its own.
 */
package com.intellij.hub.auth.oauth2.error;

public enum OAuthTokenErrorCode implements OAuthErrorCode {
  INVALID_REQUEST("invalid_request"),
  INVALID_CLIENT("invalid_client"),
  INVALID_GRANT("invalid_grant"),
  UNAUTHORIZED_CLIENT("unauthorized_client", "The authenticated client is not authorized to use this authorization grant type"),
  UNSUPPORTED_GRANT_TYPE("unsupported_grant_type", "The authorization grant type is not supported by the authorization server"),
  INVALID_SCOPE("invalid_scope");


  private String code;
  private String description;

  OAuthTokenErrorCode(String code) {
    this.code = code;
  }

  OAuthTokenErrorCode(String code, String description) {
    // Delegates to set the code and then adds the description. Codes declared with one argument
    // keep a null description.
    this(code);
    this.description = description;
  }

  @Override
  public String getASCIICode() {
    return code;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public OAuthError createError(String description) {
    // Errors built here carry the given description and no URI.
    return new OAuthError(this, description, null);
  }
}
