/*
 * Caches an access token fetched through a TokenLoader and decoded by AccessToken.decode. Both
 * public methods synchronize on the instance, so concurrent callers see one cached token and only
 * one reload runs at a time.
 */
package com.intellij.hub.auth.oauth2.consumer;

import com.intellij.hub.auth.oauth2.token.AccessToken;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class HubTokenSource {
  public static final int ONE_MINUTE = 60 * 1000;

  private final TokenLoader loader;
  private AccessToken cached;

  public HubTokenSource(@NotNull TokenLoader loader) {
    this.loader = loader;
  }

  @NotNull
  public synchronized AccessToken get() {
    // The cache is reloaded when it is empty or when the token expires within 60000 ms. A cached
    // token is returned only while it has at least a minute left.
    if (cached == null || cached.getExpirationDate().before(new Date(System.currentTimeMillis() + ONE_MINUTE))) {
      updateToken();
    }
    return cached;
  }

  public synchronized void updateToken() {
    cached = loadToken();
  }

  @NotNull
  private AccessToken loadToken() {
    String content = loader.loadAccessToken();
    // A null loader response throws instead of being cached.
    if (content == null) {
      throw new EmptyTokenResponseException();
    }
    return AccessToken.decode(content);
  }
}
