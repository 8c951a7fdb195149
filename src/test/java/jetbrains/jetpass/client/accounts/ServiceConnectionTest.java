package jetbrains.jetpass.client.accounts;

import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import org.junit.Test;

import standin.AccountsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

public class ServiceConnectionTest {

  @Test
  public void requestsCarryOneCachedTokenUntilCredentialsAreCleared() throws Exception {
    AccountsServer server = StandIn.server();
    AccountsClient client = new AccountsClient(server.getBaseUrl(), new DefaultClientConfig());
    client.setServiceCredentials(AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET);
    int granted = server.tokensGranted.get();
    assertNotNull(client.getUserClient().getUserByName("guest", null));
    assertNotNull(client.getSpaceClient().getSpacePage(null, null));
    assertEquals(granted + 1, server.tokensGranted.get());

    client.clearServiceCredentials();
    UniformInterfaceException refused = assertThrows(UniformInterfaceException.class,
        () -> client.getUserClient().getUserByName("guest", null));
    assertEquals(401, refused.getResponse().getStatus());
  }

  @Test
  public void tokenIsRenewedWithinAMinuteOfItsExpiry() throws Exception {
    AccountsServer server = StandIn.server();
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
}
