/*
 * Drives each entity client of AccountsClient through one life cycle on the shared server: create,
 * partial update, lookup by id and name, query assist, a filtered page, the nested sub-clients
 * that link related entities, and delete. Updates send a new JSON object holding only the changed
 * field, and later reads show that the untouched fields were kept. Filtered pages counting exactly
 * one match hold only while no other entity on the shared server matches the query, so each test
 * uses its own names.
 */
package jetbrains.jetpass.client.accounts;

import java.util.Arrays;

import jetbrains.jetpass.rest.dto.AuthproviderJSON;
import jetbrains.jetpass.rest.dto.PermissionJSON;
import jetbrains.jetpass.rest.dto.ResourceJSON;
import jetbrains.jetpass.rest.dto.RoleJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.SpaceJSON;
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;

import org.junit.Test;

import static jetbrains.jetpass.client.accounts.StandIn.group;
import static jetbrains.jetpass.client.accounts.StandIn.permission;
import static jetbrains.jetpass.client.accounts.StandIn.role;
import static jetbrains.jetpass.client.accounts.StandIn.spaceRole;
import static jetbrains.jetpass.client.accounts.StandIn.list;
import static jetbrains.jetpass.client.accounts.StandIn.options;
import static jetbrains.jetpass.client.accounts.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountsEntitiesTest {

  @Test
  public void userGroups() throws Exception {
    // Each test takes its own admin client, but all tests share one server and its data.
    AccountsClient accounts = StandIn.adminClient();
    UserGroupClient groups = accounts.getUserGroupClient();
    String id = groups.createUserGroup(group("staff"), null).getId();
    // Only the description is set; the later lookup by the old name shows that the name survived
    // the update.
    UserGroupJSON change = new UserGroupJSON();
    change.setDescription("All staff");
    groups.updateUserGroup(id, change);
    assertEquals("All staff", groups.getUserGroupByName("staff", null).getDescription());
    // The second argument caps the number of suggestions, and options reduces them to their option
    // strings for comparison.
    assertEquals(Arrays.asList("staff"), options(groups.queryAssist("sta", 3, null).getSuggestions()));
    assertEquals(1, groups.getUserGroupPage(UserGroupClient.filter().query("staff"), null).getUsergroups().size());

    UserGroupClient.SubgroupClient subgroups = groups.getSubgroupsClient(id);
    // Adding through the subgroup client both creates the child group and links it, so the child's
    // parent becomes this group.
    String subId = subgroups.addSubgroup(group("staff-dev"), null).getId();
    assertEquals(id, groups.getUserGroup(subId, null).getParent().getId());
    assertEquals("staff-dev", subgroups.getSubgroup(subId, null).getName());
    assertEquals(1, subgroups.getSubgroupPage(null, null).getSubgroups().size());
    // Removing unlinks without deleting: the child is still found afterwards, now with no parent.
    subgroups.removeSubgroup(subId);
    assertNull(groups.getUserGroup(subId, null).getParent());

    UserGroupClient.UserClient users = groups.getUsersClient(id);
    // Adding through the group's user client creates the user and makes it a member, which the
    // user's own groups list then shows.
    String userId = users.addUser(user("erin"), null).getId();
    assertEquals("staff", list(accounts.getUserClient().getUser(userId, null).getGroups()).get(0).getName());
    assertEquals("erin", users.getUser(userId, null).getName());
    users.removeUser(userId);
    assertTrue(users.getUserPage(null, null).getUsers().isEmpty());

    UserGroupClient.RoleClient roles = groups.getRolesClient(id);
    SpaceJSON global = accounts.getSpaceClient().global(null);
    // The space role pairs the new role with the global space; its id, not the role's id, is what
    // the role sub-client reads and removes.
    String spaceRoleId = roles.addRole(spaceRole(role("staff-role"), global), null).getId();
    assertEquals(global.getId(), roles.getRole(spaceRoleId, null).getSpace().getId());
    assertEquals(1, roles.getRolePage(null, null).getRoles().size());
    roles.removeRole(spaceRoleId);
    assertTrue(roles.getRolePage(null, null).getRoles().isEmpty());

    groups.deleteUserGroup(id);
    // Reading a deleted id yields null instead of an exception.
    assertNull(groups.getUserGroup(id, null));
  }

  @Test
  public void authProviders() throws Exception {
    AuthProviderClient providers = StandIn.adminClient().getAuthProviderClient();
    AuthproviderJSON provider = new AuthproviderJSON();
    provider.setName("ldap");
    provider.setServerUrl("ldap://directory.local:389/o=people");
    String id = providers.createAuthProvider(provider, null).getId();
    // The server URL is kept as given, so a lookup by the same string finds the provider.
    assertEquals(id, providers.getAuthProviderByUrl("ldap://directory.local:389/o=people", null).getId());
    assertEquals(id, providers.getAuthProviderByName("ldap", null).getId());
    AuthproviderJSON change = new AuthproviderJSON();
    change.setTypeName("LDAP");
    providers.updateAuthProvider(id, change);
    assertEquals("LDAP", providers.getAuthProvider(id, null).getTypeName());
    // A null limit still returns the matching name.
    assertEquals(Arrays.asList("ldap"), options(providers.queryAssist("lda", null, null).getSuggestions()));
    assertEquals(1, providers.getAuthProviderPage(AuthProviderClient.filter().query("ldap"), null).getAuthproviders().size());

    AuthProviderClient.AutoJoinGroupClient autoJoin = providers.getAutojoingroupsClient(id);
    // A group joined through this sub-client also appears in the provider's own autoJoinGroups
    // list.
    String groupId = autoJoin.addAutoJoinGroup(group("ldap-users"), null).getId();
    assertEquals("ldap-users", autoJoin.getAutoJoinGroup(groupId, null).getName());
    assertEquals("ldap-users", list(providers.getAuthProvider(id, null).getAutoJoinGroups()).get(0).getName());
    autoJoin.removeAutoJoinGroup(groupId);
    assertTrue(autoJoin.getAutoJoinGroupPage(null, null).getAutojoingroups().isEmpty());

    providers.deleteAuthProvider(id);
    assertNull(providers.getAuthProvider(id, null));
  }

  @Test
  public void services() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    ServiceClient services = accounts.getServiceClient();
    ServiceJSON service = new ServiceJSON();
    service.setName("tracker");
    service.setHomeUrl("http://tracker.local/");
    // The service is created with a home URL and then updated with only a vendor; both values are
    // read back below.
    String id = services.createService(service, null).getId();
    ServiceJSON change = new ServiceJSON();
    change.setVendor("Tracker Inc");
    services.updateService(id, change);
    assertEquals("Tracker Inc", services.getServiceByName("tracker", null).getVendor());
    assertEquals("http://tracker.local/", services.getService(id, null).getHomeUrl());
    assertEquals(Arrays.asList("tracker"), options(services.queryAssist("track", null, null).getSuggestions()));
    assertEquals(1, services.getServicePage(ServiceClient.filter().query("tracker"), null).getServices().size());

    ServiceClient.RoleClient roles = services.getRolesClient(id);
    // The role and the space role are created in one call, and the role read back through the
    // space role keeps its name.
    String spaceRoleId = roles.addRole(spaceRole(role("tracker-admin"), accounts.getSpaceClient().global(null)), null).getId();
    assertEquals("tracker-admin", roles.getRole(spaceRoleId, null).getRole().getName());
    assertEquals(1, roles.getRolePage(null, null).getRoles().size());
    roles.removeRole(spaceRoleId);
    assertTrue(roles.getRolePage(null, null).getRoles().isEmpty());

    services.deleteService(id);
    assertNull(services.getService(id, null));
  }

  @Test
  public void rolesAndTheirPermissions() throws Exception {
    RoleClient roles = StandIn.adminClient().getRoleClient();
    String id = roles.createRole(role("editor"), null).getId();
    RoleJSON change = new RoleJSON();
    change.setDescription("Edits");
    roles.updateRole(id, change);
    assertEquals("Edits", roles.getRoleByName("editor", null).getDescription());
    assertEquals(Arrays.asList("editor"), options(roles.queryAssist("edit", null, null).getSuggestions()));
    assertEquals(1, roles.getRolePage(RoleClient.filter().query("editor"), null).getRoles().size());

    RoleClient.PermissionClient permissions = roles.getPermissionsClient(id);
    // StandIn.permission sets the key and the name to the same word, so the key read here and the
    // name read through the role both equal "edit".
    String permissionId = permissions.addPermission(permission("edit"), null).getId();
    assertEquals("edit", permissions.getPermission(permissionId, null).getKey());
    assertEquals("edit", list(roles.getRole(id, null).getPermissions()).get(0).getName());
    permissions.removePermission(permissionId);
    assertTrue(permissions.getPermissionPage(null, null).getPermissions().isEmpty());

    roles.deleteRole(id);
    assertNull(roles.getRole(id, null));
  }

  @Test
  public void spacesAndTheirResources() throws Exception {
    SpaceClient spaces = StandIn.adminClient().getSpaceClient();
    // The server already provides a global space with the key "global" before any test creates a
    // space.
    assertEquals("global", spaces.global(null).getKey());
    SpaceJSON space = new SpaceJSON();
    space.setName("project");
    space.setKey("PRJ");
    String id = spaces.createSpace(space, null).getId();
    SpaceJSON change = new SpaceJSON();
    change.setKey("PRJX");
    // The key changes from PRJ to PRJX while the name stays, so the lookup by name still works.
    spaces.updateSpace(id, change);
    assertEquals("PRJX", spaces.getSpaceByName("project", null).getKey());
    assertEquals(Arrays.asList("project"), options(spaces.queryAssist("proj", null, null).getSuggestions()));
    assertEquals(1, spaces.getSpacePage(SpaceClient.filter().query("project"), null).getSpaces().size());

    SpaceClient.ResourceClient resources = spaces.getResourcesClient(id);
    ResourceJSON resource = new ResourceJSON();
    resource.setName("repo");
    String resourceId = resources.addResource(resource, null).getId();
    assertEquals("repo", resources.getResource(resourceId, null).getName());
    assertEquals("repo", list(spaces.getSpace(id, null).getResources()).get(0).getName());
    resources.removeResource(resourceId);
    assertTrue(resources.getResourcePage(null, null).getResources().isEmpty());

    spaces.deleteSpace(id);
    assertNull(spaces.getSpace(id, null));
  }

  @Test
  public void resources() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    ResourceClient resources = accounts.getResourceClient();
    ResourceJSON resource = new ResourceJSON();
    resource.setName("wiki");
    // The resource is tied to the service with id admin-service, whose name the read back below
    // shows as Admin.
    resource.setService(accounts.getServiceClient().getService("admin-service", null));
    String id = resources.createResource(resource, null).getId();
    ResourceJSON change = new ResourceJSON();
    change.setHomeUrl("http://wiki.local/");
    resources.updateResource(id, change);
    ResourceJSON read = resources.getResourceByName("wiki", null);
    assertEquals("http://wiki.local/", read.getHomeUrl());
    assertEquals("Admin", read.getService().getName());
    assertEquals(Arrays.asList("wiki"), options(resources.queryAssist("wik", null, null).getSuggestions()));
    assertEquals(1, resources.getResourcePage(ResourceClient.filter().query("wiki"), null).getResources().size());
    resources.deleteResource(id);
    assertNull(resources.getResource(id, null));
  }

  @Test
  public void permissionsAndSpaceRoles() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    RoleJSON role = role("viewer");
    // The permission is created together with the role, which is why the permission client can
    // find it by name afterwards.
    role.setPermissions(Arrays.asList(permission("view")));
    role = accounts.getRoleClient().createRole(role, null);

    PermissionClient permissions = accounts.getPermissionClient();
    PermissionJSON view = permissions.getPermissionByName("view", null);
    assertEquals("view", permissions.getPermission(view.getId(), null).getKey());
    // An unknown id reads as null.
    assertNull(permissions.getPermission("no-such-permission", null));
    assertEquals(Arrays.asList("view"), options(permissions.queryAssist("vie", null, null).getSuggestions()));
    assertEquals(1, permissions.getPermissionPage(PermissionClient.filter().query("view"), null).getPermissions().size());

    // Binding the role to the guest in the global space creates the space role that
    // SpaceRoleClient is then asked about.
    SpaceRoleJSON held = accounts.getUserClient().getRolesClient(accounts.getGuest(null).getId())
        .addRole(spaceRole(role, accounts.getSpaceClient().global(null)), null);
    SpaceRoleClient spaceRoles = accounts.getSpaceRoleClient();
    assertEquals("viewer", spaceRoles.getSpaceRole(held.getId(), null).getRole().getName());
    assertNull(spaceRoles.getSpaceRole("no-such-space-role", null));
    // The check is for at least one rather than an exact count, because other tests also bind
    // roles on the shared server.
    assertTrue(list(spaceRoles.getSpaceRolePage(SpaceRoleClient.filter().top(-1), null).getSpaceroles()).size() >= 1);
    // An empty query sent with caret 0 reports caret 0 back.
    assertEquals(Integer.valueOf(0), spaceRoles.queryAssist("", 0, null).getCaret());
    // The binding is removed so that the guest's roles are left as the test found them.
    accounts.getUserClient().getRolesClient(accounts.getGuest(null).getId()).removeRole(held.getId());
  }
}
