/*
 * Checks that field selections and filters shape the server's replies, and that accessible spaces
 * are found both through the user's direct roles and through roles held by the user's group and
 * its parent. It also checks how the client builds web addresses from the base URL.
 */
package jetbrains.jetpass.client.accounts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.PermissionJSON;
import jetbrains.jetpass.rest.dto.RoleJSON;
import jetbrains.jetpass.rest.dto.SpaceJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.junit.Test;

import static jetbrains.jetpass.client.accounts.StandIn.permission;
import static jetbrains.jetpass.client.accounts.StandIn.role;
import static jetbrains.jetpass.client.accounts.StandIn.spaceRole;
import static jetbrains.jetpass.client.accounts.StandIn.group;
import static jetbrains.jetpass.client.accounts.StandIn.list;
import static jetbrains.jetpass.client.accounts.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SelectionAndAccessTest {

  @Test
  public void partialsAndFiltersReachTheServer() throws Exception {
    UserClient users = StandIn.adminClient().getUserClient();
    // Three users are created, two of which match "gin"; each gets login details with a password,
    // so the selection below has something to leave out.
    for (String name : new String[]{"gina", "gino", "gus"}) {
      UserJSON user = user(name);
      LoginuserdetailsJSON login = new LoginuserdetailsJSON();
      login.setLogin(name);
      login.setPassword(new PlainpasswordJSON());
      user.setDetails(Arrays.<DetailsJSON>asList(login));
      users.createUser(user, null);
    }
    // top(1) cuts the two matches down to the first; the selection asks for the name and, of the
    // details, only the id and the login.
    List<UserJSON> page = users.getUserPage(UserClient.filter().top(1).query("gin"),
        Partial.user(Partial.User.NAME, Partial.User.DETAILS(Partial.Details.ID, new Partial.Loginuserdetails("login")))).getUsers();
    assertEquals(1, page.size());
    UserJSON gina = page.get(0);
    assertEquals("gina", gina.getName());
    // The id was not selected, so it comes back null.
    assertNull(gina.getId());
    LoginuserdetailsJSON details = (LoginuserdetailsJSON) list(gina.getDetails()).get(0);
    assertEquals("gina", details.getLogin());
    // The password exists on the server but was not selected.
    assertNull(details.getPassword());
    assertEquals(2, users.getUserPage(UserClient.filter().query("gin"), null).getUsers().size());
    // The selection renders as a comma list, with nested fields in parentheses.
    assertEquals("name,details(id,login)",
        Partial.user(Partial.User.NAME, Partial.User.DETAILS(Partial.Details.ID, new Partial.Loginuserdetails("login"))).toString());
  }

  @Test
  public void accessibleSpacesFollowRolesOfTheUserAndItsGroups() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    RoleJSON role = role("writer");
    role.setPermissions(Arrays.asList(permission("write")));
    role = accounts.getRoleClient().createRole(role, null);
    // Taking the permission from the created role gives it the id the server assigned.
    PermissionJSON write = list(role.getPermissions()).get(0);
    List<SpaceJSON> spaces = new ArrayList<>();
    for (String name : new String[]{"direct", "parent-group", "none"}) {
      SpaceJSON space = new SpaceJSON();
      space.setName(name);
      spaces.add(accounts.getSpaceClient().createSpace(space, null));
    }
    UserJSON user = accounts.getUserClient().createUser(user("hal"), null);
    // First space: reached through a role given to the user directly.
    accounts.getUserClient().getRolesClient(user.getId()).addRole(spaceRole(role, spaces.get(0)), null);
    UserGroupClient groups = accounts.getUserGroupClient();
    UserGroupJSON parent = groups.createUserGroup(group("parent"), null);
    UserGroupJSON child = groups.getSubgroupsClient(parent.getId()).addSubgroup(group("child"), null);
    groups.getUsersClient(child.getId()).addUser(user, null);
    // Second space: reached only through the parent of the group the user belongs to.
    groups.getRolesClient(parent.getId()).addRole(spaceRole(role, spaces.get(1)), null);
    // Third space: bound to a role without the write permission, so it must not be returned.
    accounts.getUserClient().getRolesClient(user.getId()).addRole(spaceRole(role("other"), spaces.get(2)), null);

    List<String> names = new ArrayList<>();
    for (SpaceJSON space : accounts.getAccessibleSpaces(user, write, Partial.space(Partial.Space.NAME))) {
      names.add(space.getName());
    }
    // Only the first two spaces qualify, and they come back in this order.
    assertEquals(Arrays.asList("direct", "parent-group"), names);
  }

  @Test
  public void webAddresses() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    String base = StandIn.server().getBaseUrl();
    assertEquals(base + "jpapuser/u1", accounts.getUserProfileURL("u1"));
    assertEquals(base + "jpapusergroup/g1", accounts.getGroupURL("g1"));
    assertEquals(base + "service/s1", accounts.getServiceURL("s1", null));
    // The message is added as a wikiMessage query parameter only when it is non-null.
    assertEquals(base + "service/s1?wikiMessage=hello", accounts.getServiceURL("s1", "hello"));
    assertEquals(base + "jpapspace/sp1", accounts.getSpaceURL("sp1"));
    assertEquals(base + "jpaprole/r1", accounts.getRoleURL("r1"));
  }
}
