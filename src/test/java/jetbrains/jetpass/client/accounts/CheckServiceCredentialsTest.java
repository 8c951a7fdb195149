/*
 * Maps each outcome of checkServiceCredentials to its Status: valid, unknown, wrongly keyed,
 * missing and unverified credentials, a token issued with a negative lifetime, and URLs that are
 * empty, malformed, wrong, unresolvable, closed or silent.
 */
package jetbrains.jetpass.client.accounts;

import java.net.ServerSocket;

import jetbrains.jetpass.client.accounts.ServiceCredentialsValidationResult.Status;
import jetbrains.jetpass.rest.dto.ServiceJSON;

import org.junit.Test;

import standin.AccountsServer;

import static org.junit.Assert.assertEquals;

public class CheckServiceCredentialsTest {

  /**
   * Builds a fresh client for each case; a null service id leaves the credentials unset, which is
   * how the undefined case is reached.
   */
  private static Status check(String url, String serviceId, String secret) {
    AccountsClient client = new AccountsClient(url, 2000, 1000);
    if (serviceId != null) {
      client.setServiceCredentials(serviceId, secret);
    }
    return client.checkServiceCredentials().getStatus();
  }

  @Test
  public void credentialStatuses() throws Exception {
    String url = StandIn.server().getBaseUrl();
    assertEquals(Status.OK, StandIn.adminClient().checkServiceCredentials().getStatus());
    assertEquals(Status.SERVICE_NOT_REGISTERED, check(url, "no-such-service", "secret"));
    assertEquals(Status.SERVICE_WRONG_SECRET, check(url, AccountsServer.DEFAULT_ADMIN_ID, "wrong"));
    assertEquals(Status.SERVICE_CREDENTIALS_UNDEFINED, check(url, null, null));

    ServiceJSON service = new ServiceJSON();
    service.setName("Unverified");
    service.setSecret("unverified-secret");
    service.setVerified(false);
    String id = StandIn.adminClient().getServiceClient().createService(service, null).getId();
    assertEquals(Status.SERVICE_NOT_VERIFIED, check(url, id, "unverified-secret"));

    // A negative lifetime makes every issued token already expired; the finally block restores the
    // shared server's 3600 seconds for the other tests.
    StandIn.server().tokenTtlSeconds = -10;
    try {
      assertEquals(Status.OTHER, check(url, AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET));
    } finally {
      StandIn.server().tokenTtlSeconds = 3600;
    }
  }

  @Test
  public void urlStatuses() throws Exception {
    assertEquals(Status.EMPTY_URL, check(null, null, null));
    assertEquals(Status.EMPTY_URL, check("", null, null));
    assertEquals(Status.MALFORMED_URL, check("no-protocol", null, null));
    assertEquals(Status.WRONG_URL, check(StandIn.server().getBaseUrl() + "missing/", null, null));
    // The .invalid top-level domain is reserved and never resolves.
    assertEquals(Status.UNKNOWN_HOST, check("http://unknown-host.invalid/", null, null));
    int closedPort;
    // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    assertEquals(Status.CANT_CONNECT, check("http://localhost:" + closedPort + "/", null, null));
    // The socket stays open but never answers, so the connection is made and the reply never
    // comes.
    try (ServerSocket silent = new ServerSocket(0)) {
      assertEquals(Status.TIMEOUT, check("http://localhost:" + silent.getLocalPort() + "/", null, null));
    }
  }
}
