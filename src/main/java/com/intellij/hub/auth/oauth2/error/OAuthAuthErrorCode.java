/*
 * OAuth authorization-endpoint error codes. Each pairs its wire string with an optional default
 * description, which OAuthError.getDescription returns when the error has no description of its
 * own.
 */
package com.intellij.hub.auth.oauth2.error;

public enum OAuthAuthErrorCode implements OAuthErrorCode {
  INVALID_REQUEST("invalid_request"),
  UNAUTHORIZED_CLIENT("unauthorized_client", "The client is not authorized to request an authorization entity using this method"),
  ACCESS_DENIED("access_denied", "The resource owner or authorization server denied the request"),
  UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type", "The authorization server does not support obtaining an authorization entity using this method"),
  INVALID_SCOPE("invalid_scope"),
  SERVER_ERROR("server_error", "Internal server error"),
  TEMPORARILY_UNAVAILABLE("temporarily_unavailable"),
  ;

  private String asciiCode;
  private String description;

  /**
   * A code declared with only its wire string gets a null default description.
   */
  OAuthAuthErrorCode(String asciiCode) {
    this(asciiCode, null);
  }
  OAuthAuthErrorCode(String asciiCode, String description) {
    this.asciiCode = asciiCode;
    this.description = description;
  }

  @Override
  public String getASCIICode() {
    return asciiCode;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public OAuthError createError(String description) {
    // The description passed here takes precedence over the enum default in
    // OAuthError.getDescription. Errors built here never carry a URI.
    return new OAuthError(this, description, null);
  }
}
