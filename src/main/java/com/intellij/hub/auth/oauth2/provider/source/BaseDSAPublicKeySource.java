package com.intellij.hub.auth.oauth2.provider.source;

import java.security.PublicKey;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the key once loaded. The first use loads it, and forceUpdate loads it again.
 */
public abstract class BaseDSAPublicKeySource implements DSAPublicKeySource {
  private KeyAndVersion keyAndVersion;

  @Override
  public PublicKey getKey() {
    return get().getKey();
  }

  @Override
  public int getVersion() {
    return get().getVersion();
  }

  @Override
  public synchronized void forceUpdate() {
    keyAndVersion = loadKey();
  }

  private synchronized KeyAndVersion get() {
    if (keyAndVersion == null) {
      keyAndVersion = loadKey();
    }
    return keyAndVersion;
  }

  @NotNull
  protected abstract KeyAndVersion loadKey() throws KeyLoadException;
}
