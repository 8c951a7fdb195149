package com.intellij.hub.auth;

/**
 * Authorization header is not Bearer that contains oauth2 token
 */
public class NotBearerAuthorizationHeaderException extends InvalidTokenException {
  public NotBearerAuthorizationHeaderException() {
    super("Authorization header is not Bearer");
  }
}
