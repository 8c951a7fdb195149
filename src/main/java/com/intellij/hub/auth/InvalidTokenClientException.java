/*
 * Message-only parent shared by the unknown-client and unauthorized-client token exceptions.
 */
package com.intellij.hub.auth;

public class InvalidTokenClientException extends InvalidTokenException  {
  public InvalidTokenClientException(String message) {
    super(message);
  }
}
