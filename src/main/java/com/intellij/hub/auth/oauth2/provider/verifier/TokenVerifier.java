package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.auth.InvalidTokenException;
import com.intellij.hub.auth.oauth2.token.AccessToken;

import org.jetbrains.annotations.NotNull;

/**
 * One check of an access token; a failed check throws.
 */
public interface TokenVerifier {
  void verify(@NotNull AccessToken token) throws InvalidTokenException;
}
