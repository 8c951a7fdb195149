package com.intellij.hub.auth.oauth2.provider.source;

/**
 * The public key could not be loaded or read.
 */
public class KeyLoadException extends RuntimeException {
  public KeyLoadException(String message) {
    super(message);
  }

  public KeyLoadException(Throwable cause) {
    super(cause);
  }
}
