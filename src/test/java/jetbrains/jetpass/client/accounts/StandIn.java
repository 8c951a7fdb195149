package jetbrains.jetpass.client.accounts;

import standin.AccountsServer;

/**
 * The stand-in accounts server of stubs/, started once for all tests on a free local port.
 */
public final class StandIn {
  private static AccountsServer server;

  private StandIn() {
  }

  public static synchronized AccountsServer server() throws Exception {
    if (server == null) {
      server = new AccountsServer(0, AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET);
    }
    return server;
  }

  /** A client connected as the admin service, as a caller connects. */
  public static AccountsClient adminClient() throws Exception {
    AccountsClient client = new AccountsClient(server().getBaseUrl(), 5000, 5000);
    client.setServiceCredentials(AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET);
    return client;
  }
}
