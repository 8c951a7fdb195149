/*
 * Invalid-token exception for a token whose granted scopes do not include the scope an API
 * requires. It keeps both values and reports itself as the OAuth invalid_scope error.
 */
package com.intellij.hub.auth;

import com.intellij.hub.auth.oauth2.error.AccessTokenErrorCode;
import com.intellij.hub.auth.oauth2.error.OAuthError;

import java.util.Arrays;

public class InvalidTokenScopeException extends InvalidTokenException {
  private String requiredScope;
  private String[] allowedScopes;

  public InvalidTokenScopeException(String requiredScope, String[] allowedScopes) {
    // Arrays.asList prints the granted scopes as a list such as [read, write] inside the message.
    super("Token is granted for " + Arrays.asList(allowedScopes) + " and can't be used for " + requiredScope);
    this.requiredScope = requiredScope;
    this.allowedScopes = allowedScopes;
  }

  public String getRequiredScope() {
    return requiredScope;
  }

  public String[] getAllowedScopes() {
    return allowedScopes;
  }

  @Override
  public OAuthError getOAuthError() {
    // The error description reuses this message, so it names both the granted and the required
    // scopes.
    return AccessTokenErrorCode.INVALID_SCOPE.createError(getMessage());
  }
}
