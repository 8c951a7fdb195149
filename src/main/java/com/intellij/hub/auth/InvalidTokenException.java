package com.intellij.hub.auth;

import com.intellij.hub.auth.oauth2.error.AccessTokenErrorCode;
import com.intellij.hub.auth.oauth2.error.OAuthError;

/**
 * Base of all token failures. Subclasses override getOAuthError where the failure has its own
 * OAuth2 error code; the rest are invalid_request.
 */
public class InvalidTokenException extends RuntimeException {
  public InvalidTokenException(String message) {
    super(message);
  }

  public InvalidTokenException(Throwable cause) {
    super(cause);
  }

  public OAuthError getOAuthError() {
    return AccessTokenErrorCode.INVALID_REQUEST.createError(getMessage());
  }
}
