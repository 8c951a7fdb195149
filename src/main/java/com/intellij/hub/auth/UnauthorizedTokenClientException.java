/*
 * Client exception for a client that is refused access to an API. It keeps the client id and
 * reports the OAuth unauthorized_client error, with the message as its description.
 */
package com.intellij.hub.auth;

import com.intellij.hub.auth.oauth2.error.AccessTokenErrorCode;
import com.intellij.hub.auth.oauth2.error.OAuthError;

public class UnauthorizedTokenClientException extends InvalidTokenClientException {
  private String clientId;

  public UnauthorizedTokenClientException(String clientId) {
    super("Client " + clientId + " is not authorized to access this API");
    this.clientId = clientId;
  }

  public String getClientId() {
    return clientId;
  }

  @Override
  public OAuthError getOAuthError() {
    return AccessTokenErrorCode.UNAUTHORIZED_CLIENT.createError(getMessage());
  }
}
