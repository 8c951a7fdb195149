package com.intellij.hub.auth.oauth2.provider.source;

import java.security.PublicKey;

/**
 * The authorization server's public key that access tokens are signed with, and its version.
 */
public interface DSAPublicKeySource {
  PublicKey getKey();

  int getVersion();

  /**
   * Loads the key again, for a token signed with a newer key than the one held.
   */
  void forceUpdate();
}
