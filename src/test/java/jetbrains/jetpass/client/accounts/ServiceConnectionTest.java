/*
 * Covers how AccountsClient gets and reuses the OAuth2 token it sends, counted through the
 * server's tokensGranted. It also covers the ways loading a token fails: an empty response,
 * credentials refused when they are set, and OAuth2 errors from the token endpoint.
 */
package jetbrains.jetpass.client.accounts;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.consumer.EmptyTokenResponseException;
import com.intellij.hub.auth.oauth2.consumer.HubTokenSource;
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.representation.Form;

import org.junit.Test;

import standin.AccountsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

public class ServiceConnectionTest {

  @Test
  public void requestsCarryOneCachedTokenUntilCredentialsAreCleared() throws Exception {
    AccountsServer server = StandIn.server();
    // Two requests made with one set of credentials must lead to a single grant, because the token
    // is cached.
    AccountsClient client = new AccountsClient(server.getBaseUrl(), new DefaultClientConfig());
    client.setServiceCredentials(AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET);
    int granted = server.tokensGranted.get();
    assertNotNull(client.getUserClient().getUserByName("guest", null));
    assertNotNull(client.getSpaceClient().getSpacePage(null, null));
    assertEquals(granted + 1, server.tokensGranted.get());

    // Without credentials the request carries no token, and the server answers 401.
    client.clearServiceCredentials();
    UniformInterfaceException refused = assertThrows(UniformInterfaceException.class,
        () -> client.getUserClient().getUserByName("guest", null));
    assertEquals(401, refused.getResponse().getStatus());
  }

  @Test
  public void tokenIsRenewedWithinAMinuteOfItsExpiry() throws Exception {
    AccountsServer server = StandIn.server();
    // A 30-second lifetime already falls inside the one-minute renewal window, so each request
    // fetches a new token: two requests, two grants.
    server.tokenTtlSeconds = 30;
    try {
      AccountsClient client = StandIn.adminClient();
      int granted = server.tokensGranted.get();
      client.getUserClient().getUserByName("guest", null);
      client.getUserClient().getUserByName("guest", null);
      assertEquals(granted + 2, server.tokensGranted.get());
    } finally {
      server.tokenTtlSeconds = 3600;
    }
  }

  @Test
  public void tokenLoadingFailures() throws Exception {
    // A source whose loader returns null fails instead of yielding a null token.
    assertThrows(EmptyTokenResponseException.class, () -> new HubTokenSource(() -> null).get());
    AccountsClient client = new AccountsClient(StandIn.server().getBaseUrl(), 2000, 2000);
    // An empty id or a null secret is refused when set, before any request is made.
    assertThrows(IllegalArgumentException.class, () -> client.setServiceCredentials("", "secret"));
    assertThrows(IllegalArgumentException.class, () -> client.setServiceCredentials("id", null));

    Form form = new Form();
    form.putSingle("grant_type", "client_credentials");
    form.putSingle("scope", "no-such-service");
    // Calls the loader directly with an admin Basic token, so the server's OAuth2 error code can
    // be read from the exception.
    OAuth2AccessTokenLoader loader = new OAuth2AccessTokenLoader(Client.create(new DefaultClientConfig(AccountsClient.JacksonProvider.class))
        .resource(StandIn.server().getBaseUrl()).path("rest"), form,
        new BasicAuthToken(AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET));
    assertEquals("invalid_scope", assertThrows(OAuth2TokenLoadException.class, loader::loadAccessToken).getError());
    // putSingle replaces the grant type in the same form, turning it into one the server does not
    // support.
    form.putSingle("grant_type", "authorization_code");
    assertEquals("unsupported_grant_type", assertThrows(OAuth2TokenLoadException.class, loader::loadAccessToken).getError());
  }
}
