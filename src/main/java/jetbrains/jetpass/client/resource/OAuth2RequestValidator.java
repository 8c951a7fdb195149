/*
 * Checks OAuth2 access tokens from a request header against the server's public key, without a
 * round trip to the server per token. getUserId decodes and verifies the header through
 * getAccessToken. An empty header yields the cached guest id, which getGuestId fills on its first
 * call.
 */
package jetbrains.jetpass.client.resource;

import com.intellij.hub.auth.InvalidTokenException;
import com.intellij.hub.auth.oauth2.provider.AccessTokenVerifier;
import com.intellij.hub.auth.oauth2.token.AccessToken;

import jetbrains.jetpass.client.accounts.AccountsClient;

/**
 * OAuth2 access token verifier. Validates access tokens locally against the
 * server's public key.
 */
public class OAuth2RequestValidator {

  private final AccountsClient client;
  /**
   * volatile is needed for the double-checked locking in getGuestId. getUserId returns this field
   * directly, so it is null until getGuestId has run.
   */
  private volatile String guestId = null;
  private final DSAPublicKeySource keySource;

  public OAuth2RequestValidator(AccountsClient client) {
    this.keySource = new DSAPublicKeySource(client);
    this.client = client;
  }

  public String getUserId(String header) throws InvalidTokenException {
    if (header == null || header.length() == 0) {
      // anonymous request support
      return guestId;
    }

    return getAccessToken(header).getUser();
  }

  /**
   * A new verifier is built on each call, but all of them share the one key source, so a key
   * loaded once is reused. verify throws InvalidTokenException for a token that does not pass.
   */
  public AccessToken getAccessToken(String header) throws InvalidTokenException {
    AccessToken token = AccessToken.decodeHeader(header);
    AccessTokenVerifier verifier = new AccessTokenVerifier(client.getClientServiceId(), keySource);
    verifier.verify(token);

    return token;
  }

  /**
   * Uses double-checked locking on the class object, so the lock is shared by every instance, and
   * the guest is fetched at most once per instance.
   */
  public String getGuestId() {
    if (guestId == null) {
      synchronized (OAuth2RequestValidator.class) {
        if (guestId == null) {
          guestId = client.getGuest(null).getId();
        }
      }
    }
    return guestId;
  }
}
