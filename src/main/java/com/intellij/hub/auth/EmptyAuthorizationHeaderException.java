/*
 * Invalid-token exception whose no-argument constructor fills in a fixed message naming the
 * Authorization request header.
 */
package com.intellij.hub.auth;

public class EmptyAuthorizationHeaderException extends InvalidTokenException {
  public EmptyAuthorizationHeaderException() {
    this("Request header Authorization");
  }

  public EmptyAuthorizationHeaderException(String message) {
    super(message);
  }
}
