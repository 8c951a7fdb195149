/*
 * Key load failure for when the server answers with an empty public key.
 */
package com.intellij.hub.auth.oauth2.provider.source;

public class EmptyKeyResponseException extends KeyLoadException {
  public EmptyKeyResponseException() {
    super("Server returned an empty public key");
  }
}
