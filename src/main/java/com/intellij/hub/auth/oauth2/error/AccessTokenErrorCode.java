/*
 * OAuth error codes for rejected access tokens, each holding its wire string. None has a default
 * description, so an error with no description of its own reports none.
 */
package com.intellij.hub.auth.oauth2.error;

public enum AccessTokenErrorCode implements OAuthErrorCode {
  INVALID_REQUEST("invalid_request"),
  INVALID_CLIENT("invalid_client"),
  INVALID_SCOPE("invalid_scope"),
  UNAUTHORIZED_CLIENT("unauthorized_client"),
  ;

  private String code;
  AccessTokenErrorCode(String code) {
    this.code = code;
  }

  @Override
  public String getASCIICode() {
    return code;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public OAuthError createError(String description) {
    return new OAuthError(this, description, null);
  }
}
