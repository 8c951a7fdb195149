/*
 * Client exception for a client id that is not recognised. It keeps the id and reports the OAuth
 * invalid_client error, with the message as its description.
 */
package com.intellij.hub.auth;

import com.intellij.hub.auth.oauth2.error.AccessTokenErrorCode;
import com.intellij.hub.auth.oauth2.error.OAuthError;

public class UnknownTokenClientException extends InvalidTokenClientException {
  private String clientId;

  public UnknownTokenClientException(String clientId) {
    super("Client " + clientId + " is unknown");
    this.clientId = clientId;
  }

  public String getClientId() {
    return clientId;
  }

  @Override
  public OAuthError getOAuthError() {
    return AccessTokenErrorCode.INVALID_CLIENT.createError(getMessage());
  }
}
