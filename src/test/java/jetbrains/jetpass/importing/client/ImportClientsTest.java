/*
 * Checks the user and group import clients. Posting a bundle must give a report with one item per
 * entity, in bundle order, and each item's id must find the created entity through the ordinary
 * clients. Posting an entity whose name already exists must give an item that names it and carries
 * an error message.
 */
package jetbrains.jetpass.importing.client;

import com.sun.jersey.api.client.WebResource;

import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.client.accounts.AccountsClient;
import jetbrains.jetpass.client.accounts.StandIn;
import jetbrains.jetpass.importing.dto.json.ImportReportJSON;
import jetbrains.jetpass.importing.dto.json.ItemJSON;
import jetbrains.jetpass.importing.dto.json.UserBundleJSON;
import jetbrains.jetpass.importing.dto.json.UserGroupBundleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.junit.Test;

import static jetbrains.jetpass.client.accounts.StandIn.group;
import static jetbrains.jetpass.client.accounts.StandIn.list;
import static jetbrains.jetpass.client.accounts.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ImportClientsTest {

  @Test
  public void usersAreImportedAndATakenNameIsReported() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    // Both import clients are built on the admin client's root resource, extended by "import".
    WebResource root = accounts.getRootResource().path("import");
    UserJSON kim = user("kim");
    LoginuserdetailsJSON login = new LoginuserdetailsJSON();
    login.setLogin("kim");
    // The password object is left without a value. The test later checks only the login on the
    // imported details.
    login.setPassword(new PlainpasswordJSON());
    kim.setDetails(Arrays.<DetailsJSON>asList(login));
    UserBundleJSON bundle = new UserBundleJSON();
    bundle.setUsers(Arrays.asList(kim, user("lee")));

    // Items follow bundle order: the first is the user with login details and the second is the
    // plain user.
    List<ItemJSON> items = list(new UsersImportClient(root).post(bundle).getItems());
    assertEquals(2, items.size());
    // A null error marks an item that was created.
    assertNull(items.get(0).getError());
    UserJSON imported = accounts.getUserClient().getUser(items.get(0).getId(), null);
    assertEquals("kim", imported.getName());
    // The imported user's first details entry is expected to be the login details sent with it.
    assertEquals("kim", ((LoginuserdetailsJSON) list(imported.getDetails()).get(0)).getLogin());
    assertEquals(items.get(1).getId(), accounts.getUserClient().getUserByName("lee", null).getId());

    // The same bundle object is reused with only the second user's name, which now exists.
    bundle.setUsers(Arrays.asList(user("lee")));
    ItemJSON taken = list(new UsersImportClient(root).post(bundle).getItems()).get(0);
    assertEquals("lee", taken.getName());
    // The item echoes the posted name, and its error text names the taken name.
    assertEquals("Name lee is already taken", taken.getError());
  }

  @Test
  public void groupsAreImportedAndATakenNameIsReported() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    UsersGroupImportClient client = new UsersGroupImportClient(accounts.getRootResource().path("import"));
    UserGroupBundleJSON bundle = new UserGroupBundleJSON();
    bundle.setGroups(Arrays.asList(group("ops"), group("qa")));

    ImportReportJSON report = client.post(bundle);
    List<ItemJSON> items = list(report.getItems());
    assertEquals(2, items.size());
    // Item ids line up with bundle order: the second id reads back as the second group. By-name
    // lookup of the first group also gives the first item's id.
    assertEquals("qa", accounts.getUserGroupClient().getUserGroup(items.get(1).getId(), null).getName());
    assertEquals(items.get(0).getId(), accounts.getUserGroupClient().getUserGroupByName("ops", null).getId());

    bundle.setGroups(Arrays.asList(group("ops")));
    // A second post of an existing group name gives the same kind of "already taken" error as for
    // users.
    assertEquals("Name ops is already taken", list(client.post(bundle).getItems()).get(0).getError());
  }
}
