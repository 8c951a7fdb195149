/*
 * Token verifier that passes a token only if one of its granted scopes equals the configured
 * required scope, and otherwise throws InvalidTokenScopeException.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.auth.InvalidTokenScopeException;
import com.intellij.hub.auth.oauth2.token.AccessToken;

import org.jetbrains.annotations.NotNull;

public class ScopeVerifier implements TokenVerifier {
  private final String scope;

  public ScopeVerifier(String scope) {
    this.scope = scope;
  }

  /**
   * The required scope is then null, and equals(null) is false, so no token passes this verifier.
   */
  public ScopeVerifier() {
    this(null);
  }

  public String getScope() {
    return scope;
  }

  @Override
  public void verify(@NotNull AccessToken token) throws InvalidTokenScopeException {
    String requiredScope = getScope();
    String[] allowedScopes = token.getScope();
    // Linear search over the granted scopes. An empty array goes straight to the exception, and so
    // do granted [read] with required write.
    for (int i = 0; i < allowedScopes.length; i++) {
      if (allowedScopes[i].equals(requiredScope)) {
        return;
      }
    }
    throw new InvalidTokenScopeException(requiredScope, allowedScopes);
  }
}
