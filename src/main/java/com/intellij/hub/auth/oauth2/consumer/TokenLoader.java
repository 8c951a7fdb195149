package com.intellij.hub.auth.oauth2.consumer;

/**
 * Loads an encoded access token from the authorization server.
 */
public interface TokenLoader {
  String loadAccessToken();
}
