/*
 * Checks that the user-details client gives back each kind of details object as its own concrete
 * class with its fields intact. A generic helper creates a record, reads it back by the id the
 * create call returns, and checks that the classes match. The test body then checks a field or two
 * per kind. The last record created is also updated, deleted and read again through the same
 * client, and a query-assist call ends the test.
 */
package jetbrains.jetpass.client.accounts;

import jetbrains.jetpass.auth.module.core.rest.client.json.CoreuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.EmailuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.ShapasswordJSON;
import jetbrains.jetpass.auth.module.jba.rest.client.json.JbadetailsJSON;
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON;
import jetbrains.jetpass.auth.module.jive.rest.client.json.JivedetailsJSON;
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapdetailsJSON;
import jetbrains.jetpass.auth.module.openid.rest.client.json.OpeniddetailsJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;

import org.junit.Test;

import static jetbrains.jetpass.client.accounts.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserDetailsTest {

  /**
   * The class check runs before the unchecked cast. A read that comes back as another details
   * class fails the assertion instead of reaching a ClassCastException at the caller.
   */
  @SuppressWarnings("unchecked")
  private static <T extends DetailsJSON> T roundTrip(UserDetailClient client, T details) {
    DetailsJSON read = client.getUserDetail(client.createUserDetail(details, null).getId(), null);
    assertEquals(details.getClass(), read.getClass());
    return (T) read;
  }

  @Test
  public void everyDetailsTypeIsReadBackAsItsOwnClass() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    UserDetailClient client = accounts.getUserDetailClient();

    CoreuserdetailsJSON core = new CoreuserdetailsJSON();
    core.setJabber("frank@jabber.example.org");
    core.setOriginService(accounts.getServiceClient().getService("admin-service", null));
    // The helper returns the object that was read, not the one that was sent. Reassigning the
    // variable makes the assertions below check what the server returned.
    core = roundTrip(client, core);
    assertEquals("frank@jabber.example.org", core.getJabber());
    assertEquals("Admin", core.getOriginService().getName());

    LoginuserdetailsJSON login = new LoginuserdetailsJSON();
    login.setLogin("frank");
    PlainpasswordJSON plain = new PlainpasswordJSON();
    plain.setValue("secret");
    login.setPassword(plain);
    // The login details point at a user created just before, so the read-back can be checked for
    // that user's name.
    login.setUser(accounts.getUserClient().createUser(user("frank"), null));
    login = roundTrip(client, login);
    assertEquals("frank", login.getLogin());
    // The password is typed as a supertype. This cast works only if the concrete password class
    // survived the round trip; otherwise the test fails with a ClassCastException.
    assertEquals("secret", ((PlainpasswordJSON) login.getPassword()).getValue());
    assertEquals("frank", login.getUser().getName());

    EmailuserdetailsJSON email = new EmailuserdetailsJSON();
    email.setEmail("frank@example.org");
    ShapasswordJSON sha = new ShapasswordJSON();
    sha.setHashedValue("5baa61e4");
    email.setPassword(sha);
    email = roundTrip(client, email);
    assertEquals("frank@example.org", email.getEmail());
    // The hashed value is expected back exactly as it was set.
    assertEquals("5baa61e4", ((ShapasswordJSON) email.getPassword()).getHashedValue());

    JbadetailsJSON jba = new JbadetailsJSON();
    jba.setLogin("frank.jba");
    jba.setFirstName("Frank");
    jba.setLastName("Jones");
    jba = roundTrip(client, jba);
    assertEquals("Jones", jba.getLastName());

    JiradetailsJSON jira = new JiradetailsJSON();
    jira.setLogin("frank.jira");
    jira.setEmail("frank@jira.example.org");
    assertEquals("frank.jira", roundTrip(client, jira).getLogin());

    JivedetailsJSON jive = new JivedetailsJSON();
    jive.setUsername("frank.jive");
    assertEquals("frank.jive", roundTrip(client, jive).getUsername());

    LdapdetailsJSON ldap = new LdapdetailsJSON();
    ldap.setUserid("uid=frank");
    assertEquals("uid=frank", roundTrip(client, ldap).getUserid());

    OpeniddetailsJSON openid = new OpeniddetailsJSON();
    openid.setIdentifier("http://openid.example.org/frank");
    openid.setFullName("Frank Jones");
    openid = roundTrip(client, openid);
    assertEquals("Frank Jones", openid.getFullName());

    OpeniddetailsJSON change = new OpeniddetailsJSON();
    change.setEmail("frank@openid.example.org");
    // The update object carries only an email and no other field. The read that follows checks
    // only that email, so it says nothing about whether other fields are kept.
    client.updateUserDetail(openid.getId(), change);
    assertEquals("frank@openid.example.org", ((OpeniddetailsJSON) client.getUserDetail(openid.getId(), null)).getEmail());
    client.deleteUserDetail(openid.getId());
    // A deleted id is expected to read as null rather than throw.
    assertNull(client.getUserDetail(openid.getId(), null));
    // The answer's caret is expected to equal 1, the same as the second argument passed here.
    assertEquals(1, client.queryAssist("x", 1, null).getCaret().intValue());
  }
}
