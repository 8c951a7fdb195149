/*
 * Covers UserClient: creating and finding users, partial updates, case-insensitive queries with
 * field selection, the guest and current accounts, query assist, invites into a group, the detail,
 * role and group sub-clients, and merging several users into the first. Each test creates its own
 * users on the shared server.
 */
package jetbrains.jetpass.client.accounts;

import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.rest.dto.ContactJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.junit.Test;

import standin.AccountsServer;

import static jetbrains.jetpass.client.accounts.StandIn.group;
import static jetbrains.jetpass.client.accounts.StandIn.list;
import static jetbrains.jetpass.client.accounts.StandIn.options;
import static jetbrains.jetpass.client.accounts.StandIn.role;
import static jetbrains.jetpass.client.accounts.StandIn.spaceRole;
import static jetbrains.jetpass.client.accounts.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class UserClientTest {

  @Test
  public void users() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    UserClient users = accounts.getUserClient();
    UserJSON bob = users.createUser(user("bob"), null);
    assertEquals("bob", users.getUser(bob.getId(), null).getName());
    assertEquals(bob.getId(), users.getUserByName("bob", null).getId());
    // An unknown name reads as null rather than throwing.
    assertNull(users.getUserByName("nobody", null));

    // The change sets only the banned flag; the name check below shows that everything else was
    // kept.
    UserJSON change = new UserJSON();
    change.setBanned(true);
    users.updateUser(bob.getId(), change);
    assertTrue(users.getUser(bob.getId(), null).isBanned());
    assertEquals("bob", users.getUser(bob.getId(), null).getName());

    // "BOB" finds bob, so the query ignores case; selecting only the name leaves the id null.
    List<UserJSON> page = users.getUserPage(UserClient.filter().query("BOB"), Partial.user(Partial.User.NAME)).getUsers();
    assertEquals(1, page.size());
    assertEquals("bob", page.get(0).getName());
    assertNull(page.get(0).getId());

    // The user client and the top-level AccountsClient return the same guest.
    assertEquals("guest", users.guest(null).getName());
    assertEquals(users.guest(null).getId(), accounts.getGuest(null).getId());
    // me returns the account of the service the client is signed in as, so its id is the admin
    // service id.
    assertEquals(AccountsServer.DEFAULT_ADMIN_ID, users.me(null).getId());
    assertEquals(Arrays.asList("bob"), options(users.queryAssist("bo", null, null).getSuggestions()));

    users.deleteUser(bob.getId());
    assertNull(users.getUser(bob.getId(), null));
  }

  @Test
  public void inviteIntoAGroup() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    UserGroupJSON group = accounts.getUserGroupClient().createUserGroup(group("invited"), null);
    // Each email yields one new user, in the order given, and each one joins the group.
    List<UserJSON> invited = accounts.getUserClient().invite(Arrays.asList("ann@example.org", "ben@example.org"), group.getId(), null);
    assertEquals(2, invited.size());
    // The second user's first contact is an EmailJSON holding the second address.
    ContactJSON contact = invited.get(1).getContacts().iterator().next();
    assertEquals("ben@example.org", ((EmailJSON) contact).getEmail());
    assertEquals(2, accounts.getUserGroupClient().getUsersClient(group.getId()).getUserPage(null, null).getUsers().size());
  }

  @Test
  public void detailsRolesAndGroupsOfAUser() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    UserClient users = accounts.getUserClient();
    String id = users.createUser(user("carol"), null).getId();

    UserClient.UserDetailClient details = users.getUserdetailsClient(id);
    LoginuserdetailsJSON login = new LoginuserdetailsJSON();
    login.setLogin("carol");
    String detailsId = details.addUserDetail(login, null).getId();
    // A detail added through the user's detail client points back to that user.
    assertEquals(id, details.getUserDetail(detailsId, null).getUser().getId());
    assertEquals(1, details.getUserDetailPage(null, null).getUserdetails().size());
    details.removeUserDetail(detailsId);
    // The page is read through getItems this time, and it is empty after the removal.
    assertTrue(details.getUserDetailPage(null, null).getItems().isEmpty());

    UserClient.RoleClient roles = users.getRolesClient(id);
    String spaceRoleId = roles.addRole(spaceRole(role("reader"), accounts.getSpaceClient().global(null)), null).getId();
    assertEquals("reader", roles.getRole(spaceRoleId, null).getRole().getName());
    assertEquals(1, roles.getRolePage(null, null).getRoles().size());
    roles.removeRole(spaceRoleId);
    assertTrue(roles.getRolePage(null, null).getRoles().isEmpty());

    UserClient.GroupClient groups = users.getGroupsClient(id);
    // addGroup creates the group and makes carol its member.
    String groupId = groups.addGroup(group("members"), null).getId();
    assertEquals("carol", list(groups.getGroup(groupId, null).getUsers()).get(0).getName());
    assertEquals(1, groups.getGroupPage(null, null).getGroups().size());
    groups.removeGroup(groupId);
    assertTrue(groups.getGroupPage(null, null).getGroups().isEmpty());
    // After the removal the group lists no users.
    assertTrue(accounts.getUserGroupClient().getUsersClient(groupId).getUserPage(null, null).getUsers().isEmpty());
    // Fetching the removed group through carol's group client throws, unlike the top-level
    // getters, which return null.
    assertThrows(RuntimeException.class, () -> groups.getGroup(groupId, null));
  }

  @Test
  public void mergeKeepsTheFirstUser() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    UserClient users = accounts.getUserClient();
    UserJSON kept = users.createUser(user("dave"), null);
    UserJSON other = user("dave2");
    EmailJSON email = new EmailJSON();
    email.setEmail("dave@example.org");
    other.setContacts(Arrays.<ContactJSON>asList(email));
    LoginuserdetailsJSON login = new LoginuserdetailsJSON();
    login.setLogin("dave2");
    other.setDetails(Arrays.<DetailsJSON>asList(login));
    other.setGroups(Arrays.asList(group("daves")));
    // The second user carries an email, login details and a new group, all of which must move to
    // the kept user.
    other = users.createUser(other, null);

    // merge takes the new name, the banned flag and the users; the first user in the list is kept,
    // and the others become its aliases.
    UserJSON merged = users.merge("David", false, Arrays.asList(kept, other), null);
    assertEquals(kept.getId(), merged.getId());
    assertEquals("David", merged.getName());
    assertFalse(merged.isBanned());
    assertEquals(Arrays.asList(other.getId()), list(merged.getAliasIds()));
    assertEquals("dave2", ((LoginuserdetailsJSON) list(merged.getDetails()).get(0)).getLogin());
    assertEquals("daves", list(merged.getGroups()).get(0).getName());
    assertEquals("dave@example.org", ((EmailJSON) list(merged.getContacts()).get(0)).getEmail());
    // The merged-away user no longer exists as an account of its own.
    assertNull(users.getUser(other.getId(), null));
  }
}
