/*
 * Checks the CAS client in two ways. First, the login, logout and register addresses it builds
 * must carry the service and options as form-encoded query parameters in a fixed order. Second, a
 * correct login must return the user's id, while a wrong password or an unknown ticket must raise
 * exceptions whose messages carry the server's error text.
 */
package jetbrains.jetpass.client.auth.cas;

import java.util.Arrays;

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.client.accounts.StandIn;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class AuthClientTest {
  /**
   * The space and slashes in this service make the expected strings test the encoding: ':' becomes
   * %3A, '/' becomes %2F and the space becomes '+'.
   */
  private static final String SERVICE = "http://app.local/a b";

  @Test
  public void addressesCarryTheirParametersInOrder() throws Exception {
    String cas = StandIn.server().getBaseUrl() + "rest/cas/";
    AuthClient client = new AuthClient(StandIn.server().getBaseUrl());
    String service = "service=http%3A%2F%2Fapp.local%2Fa+b";
    // Order is service, then renew, then message. The gateway flag passed as false leaves no
    // parameter at all.
    assertEquals(cas + "login?" + service + "&renew=true&message=hi+there",
        client.getLoginUrl(SERVICE, true, false, "hi there").toString());
    assertEquals(cas + "login?" + service + "&gateway=true", client.getLoginUrl(SERVICE, false, true).toString());
    assertEquals(cas + "logout?" + service + "&url=http%3A%2F%2Fapp.local%2Fbye&gateway=true",
        client.getLogoutUrl(SERVICE, "http://app.local/bye", true).toString());
    // Register adds renew=true even though only the service is given.
    assertEquals(cas + "register?" + service + "&renew=true", client.getRegisterUrl(SERVICE).toString());
    // The no-argument client has no base address, so building a register address fails with
    // IllegalStateException.
    assertThrows(IllegalStateException.class, () -> new AuthClient().getRegisterUrl(SERVICE));
  }

  @Test
  public void loginAnswersTheUsersIdAndFailuresCarryTheServersText() throws Exception {
    UserJSON user = StandIn.user("jane");
    LoginuserdetailsJSON login = new LoginuserdetailsJSON();
    login.setLogin("jane");
    PlainpasswordJSON password = new PlainpasswordJSON();
    password.setValue("jane-password");
    login.setPassword(password);
    user.setDetails(Arrays.<DetailsJSON>asList(login));
    // The user is created with login details and a plain password so that the CAS login below can
    // match that login and password.
    String userId = StandIn.adminClient().getUserClient().createUser(user, null).getId();

    AuthClient client = new AuthClient(StandIn.server().getBaseUrl());
    assertEquals(userId, client.login(SERVICE, "jane", "jane-password"));

    RuntimeException wrong = assertThrows(RuntimeException.class, () -> client.login(SERVICE, "jane", "wrong"));
    // The client's fixed prefix is followed by the server's own error text.
    assertEquals("Can't get ticket granting ticket: Wrong username or password", wrong.getMessage());

    ServiceTicketValidationException unknown = assertThrows(ServiceTicketValidationException.class,
        () -> client.validate(SERVICE, "ST-unknown"));
    // The error code and the server's text are joined by ": ".
    assertEquals("INVALID_TICKET: Ticket ST-unknown not recognized", unknown.getMessage());
  }
}
