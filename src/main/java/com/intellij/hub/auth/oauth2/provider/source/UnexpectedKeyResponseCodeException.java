/*
 * Key load failure that names the HTTP status the server answered to the public key request.
 */
package com.intellij.hub.auth.oauth2.provider.source;

public class UnexpectedKeyResponseCodeException extends KeyLoadException {
  public UnexpectedKeyResponseCodeException(int status) {
    super("Server answered " + status + " for the public key");
  }
}
