package com.intellij.hub.auth;

/**
 * Signature cannot be validated with actual keys or signature software can't work correctly in this jvm
 */
public class InvalidTokenSignatureException extends InvalidTokenException {
  public InvalidTokenSignatureException() {
    super("Token signature is invalid");
  }

  public InvalidTokenSignatureException(Throwable cause) {
    super(cause);
  }
}
