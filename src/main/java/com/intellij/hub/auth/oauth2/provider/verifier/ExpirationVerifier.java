/*
 * Token verifier that rejects an expired token. It reports the token's expiration date together
 * with the current time taken when the check fails.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.auth.TokenExpiredException;
import com.intellij.hub.auth.oauth2.token.AccessToken;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ExpirationVerifier implements TokenVerifier {
  @Override
  public void verify(@NotNull AccessToken token) throws TokenExpiredException {
    if (token.expired()) {
      throw new TokenExpiredException(token.getExpirationDate(), new Date());
    }
  }
}
