/*
 * Runs the example's main with the shared server's URL, admin credentials and a user name, then
 * confirms through a fresh admin client that the user exists.
 */
package example;

import jetbrains.jetpass.client.accounts.StandIn;

import org.junit.Test;

import standin.AccountsServer;

import static org.junit.Assert.assertNotNull;

public class CreateUserExampleTest {

  @Test
  public void exampleCreatesTheUserItReadsBack() throws Exception {
    CreateUserExample.main(new String[]{StandIn.server().getBaseUrl(), AccountsServer.DEFAULT_ADMIN_ID,
        AccountsServer.DEFAULT_ADMIN_SECRET, "example-user"});
    assertNotNull(StandIn.adminClient().getUserClient().getUserByName("example-user", null));
  }
}
