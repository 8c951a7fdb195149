package com.intellij.hub.auth.oauth2.consumer;

/**
 * The token loader answered no token at all.
 */
public class EmptyTokenResponseException extends RuntimeException {
  public EmptyTokenResponseException() {
    super("Authorization server returned no access token");
  }
}
