package com.intellij.hub.auth.oauth2.provider;

import com.intellij.hub.auth.InvalidTokenException;
import com.intellij.hub.auth.oauth2.provider.source.DSAPublicKeySource;
import com.intellij.hub.auth.oauth2.provider.verifier.ExpirationVerifier;
import com.intellij.hub.auth.oauth2.provider.verifier.SHA1withDSAVerifier;
import com.intellij.hub.auth.oauth2.provider.verifier.ScopeVerifier;
import com.intellij.hub.auth.oauth2.provider.verifier.TokenVerifier;
import com.intellij.hub.auth.oauth2.token.AccessToken;

import org.jetbrains.annotations.NotNull;

/**
 * Checks an access token granted for the given service: signature first, then expiration, then
 * that the scope names the service. The first failed check throws.
 */
public class AccessTokenVerifier implements TokenVerifier {
  private final TokenVerifier[] verifiers;

  public AccessTokenVerifier(String serviceId, @NotNull DSAPublicKeySource publicKeySource) {
    this.verifiers = new TokenVerifier[]{
        new SHA1withDSAVerifier(publicKeySource),
        new ExpirationVerifier(),
        new ScopeVerifier(serviceId)
    };
  }

  @Override
  public void verify(@NotNull AccessToken token) throws InvalidTokenException {
    for (TokenVerifier verifier : verifiers) {
      verifier.verify(token);
    }
  }
}
