/*
 * server() creates the AccountsServer on first use and returns the same one afterwards, so its
 * data is shared by every test. adminClient makes a new client on each call, signed in with the
 * admin service id and secret. The builders only set names and links on fresh JSON objects.
 */
package jetbrains.jetpass.client.accounts;

import java.util.ArrayList;
import java.util.List;

import jetbrains.jetpass.rest.dto.PermissionJSON;
import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON;
import jetbrains.jetpass.rest.dto.RoleJSON;
import jetbrains.jetpass.rest.dto.SpaceJSON;
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import standin.AccountsServer;

/**
 * The stand-in accounts server of stubs/, started once for all tests on a free local port, and
 * the entities the tests send it.
 */
public final class StandIn {
  private static AccountsServer server;

  private StandIn() {
  }

  /**
   * Synchronized so that concurrent first calls start just one server.
   */
  public static synchronized AccountsServer server() throws Exception {
    if (server == null) {
      server = new AccountsServer(0, AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET);
    }
    return server;
  }

  /** A client connected as the admin service, as a caller connects. */
  public static AccountsClient adminClient() throws Exception {
    // A new client on each call means that no cached token carries over between tests.
    AccountsClient client = new AccountsClient(server().getBaseUrl(), 5000, 5000);
    client.setServiceCredentials(AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET);
    return client;
  }

  public static UserJSON user(String name) {
    UserJSON user = new UserJSON();
    user.setName(name);
    return user;
  }

  public static UserGroupJSON group(String name) {
    UserGroupJSON group = new UserGroupJSON();
    group.setName(name);
    return group;
  }

  /**
   * A null collection gives an empty list, so tests can call size on whatever a getter returned;
   * get(0) on an empty list still throws.
   */
  public static <T> List<T> list(Iterable<T> items) {
    List<T> list = new ArrayList<>();
    if (items != null) {
      items.forEach(list::add);
    }
    return list;
  }

  /**
   * Unlike list, this has no null check, so the suggestions must be non-null.
   */
  public static List<String> options(Iterable<QuerySuggestItemJSON> suggestions) {
    List<String> options = new ArrayList<>();
    suggestions.forEach(it -> options.add(it.getOption()));
    return options;
  }

  public static RoleJSON role(String name) {
    RoleJSON role = new RoleJSON();
    role.setName(name);
    return role;
  }

  public static PermissionJSON permission(String name) {
    PermissionJSON permission = new PermissionJSON();
    permission.setName(name);
    // The name and the key are set alike, so a permission can be found by either one.
    permission.setKey(name);
    return permission;
  }

  public static SpaceRoleJSON spaceRole(RoleJSON role, SpaceJSON space) {
    SpaceRoleJSON spaceRole = new SpaceRoleJSON();
    spaceRole.setRole(role);
    spaceRole.setSpace(space);
    return spaceRole;
  }
}
