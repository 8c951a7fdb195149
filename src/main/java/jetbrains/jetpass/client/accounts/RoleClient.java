/*
 * Wraps the "roles" REST collection with typed JSON calls for paging, creating, looking up by id
 * or name, deleting, updating and query assistance, plus a nested client for one role's
 * permissions. Every request starts from a stored base WebResource, adds optional filter and
 * field-partial parameters, and goes through prepare so that it sends and accepts JSON. Role
 * lookups share the get helper, which turns a 404 into null. The nested PermissionClient targets
 * roles/{id}/permissions and lets a 404 surface as an exception instead.
 */
package jetbrains.jetpass.client.accounts;

import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import jetbrains.jetpass.client.BaseFilter;
import jetbrains.jetpass.client.BasePage;
import jetbrains.jetpass.client.FieldPartial;
import jetbrains.jetpass.rest.dto.PermissionJSON;
import jetbrains.jetpass.rest.dto.QueryAssistJSON;
import jetbrains.jetpass.rest.dto.RoleJSON;

public class RoleClient {
  /**
   * Base collection resource. Jersey's path and query methods return new objects, so per-call
   * locals never change it.
   */
  private WebResource resource;

  public RoleClient(WebResource rootResource) {
    this.resource = rootResource.path("roles");
  }

  public Page getRolePage(Filter filter, FieldPartial<Partial.Role> partial) {
    WebResource resource = this.resource;

    if (filter != null) {
      resource = filter.apply(resource);
    }

    resource = FieldPartial.apply(resource, partial);

    return prepare(resource).get(Page.class);
  }

  public RoleJSON createRole(RoleJSON entity, FieldPartial<Partial.Role> partial) {
    WebResource resource = FieldPartial.apply(this.resource, partial);

    return prepare(resource).post(RoleJSON.class, entity);
  }

  public RoleJSON getRole(String id, FieldPartial<Partial.Role> partial) {
    return get(null, id, partial);
  }

  public RoleJSON getRoleByName(String name, FieldPartial<Partial.Role> partial) {
    return get("byname", name, partial);
  }

  /**
   * Builds roles/{byproperty}/{key} or roles/{key}: get("byname", "admin", p) requests
   * roles/byname/admin, and get(null, "7", p) requests roles/7. A 404 maps to null, and every
   * other error status is rethrown to the caller.
   */
  private RoleJSON get(String byproperty, String key, FieldPartial<Partial.Role> partial) {
    WebResource resource = this.resource;

    if (byproperty != null) {
      resource = resource.path(byproperty);
    }

    resource = resource.path(key);
    resource = FieldPartial.apply(resource, partial);

    try {
      return prepare(resource).get(RoleJSON.class);
    } catch (UniformInterfaceException ex) {
      if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
        return null;
      } else {
        throw ex;
      }
    }
  }

  public void deleteRole(String id) {
    prepare(path(id)).delete();
  }

  public void updateRole(String id, RoleJSON entity) {
    // The update is sent as a POST of the entity to roles/{id}, and the response body is ignored.
    prepare(path(id)).post(entity);
  }

  public QueryAssistJSON queryAssist(String query, Integer caret, FieldPartial<Partial.QueryAssist> partial) {
    WebResource resource = FieldPartial.apply(this.resource, partial);

    // Parameters are added only when non-null. queryAssist("perm", 4, p) sends query=perm and
    // caret=4, while null arguments leave the request without them.
    MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
    if (query != null) {
      queryParams.add("query", String.valueOf(query));
    }

    if (caret != null) {
      queryParams.add("caret", String.valueOf(caret));
    }

    return prepare(resource.path("queryAssist").queryParams(queryParams)).method("GET", new GenericType<QueryAssistJSON>() {});
  }

  /**
   * Returns a client scoped to roles/{id}/permissions. No request is made here, so an unknown id
   * shows up only when that client's methods run.
   */
  public PermissionClient getPermissionsClient(String id) {
    return new PermissionClient(path(id));
  }

  private WebResource path(String id) {
    return this.resource.path(id);
  }

  public static Filter filter() {
    return new Filter();
  }

  private static WebResource.Builder prepare(WebResource resource) {
    return resource
        .type(MediaType.APPLICATION_JSON_TYPE)
        .accept(MediaType.APPLICATION_JSON_TYPE);
  }

  @XmlRootElement(name = "page")
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlSeeAlso(BasePage.class)
  public static class Page extends BasePage<RoleJSON> {
    @XmlElement(name = "roles")
    private List<RoleJSON> roles;

    public List<RoleJSON> getRoles() {
      return getItems();
    }

    @Override
    public List<RoleJSON> getItems() {
      // Returns a new empty list when the roles element was absent, so callers never see null.
      return (roles != null) ? roles : new ArrayList<RoleJSON>(0);
    }
  }

  public static class Filter extends BaseFilter<Filter> {
    private Filter() {}
  }

  public static class PermissionClient {
    /**
     * Fixed at roles/{id}/permissions when the client is built.
     */
    private WebResource subResource;

    private PermissionClient(WebResource idResource) {
      this.subResource = idResource.path("permissions");
    }

    public Page getPermissionPage(Filter filter, FieldPartial<Partial.Permission> partial) {
      WebResource resource = this.subResource;

      if (filter != null) {
        resource = filter.apply(resource);
      }

      resource = FieldPartial.apply(resource, partial);

      // Inside PermissionClient, Page and Filter resolve to its own nested types, so this parses a
      // page of PermissionJSON read from a permissions element.
      return prepare(resource).get(Page.class);
    }

    public PermissionJSON addPermission(PermissionJSON entity, FieldPartial<Partial.Permission> partial) {
      WebResource resource = FieldPartial.apply(this.subResource, partial);

      return prepare(resource).post(PermissionJSON.class, entity);
    }

    public PermissionJSON getPermission(String id, FieldPartial<Partial.Permission> partial) {
      WebResource resource = FieldPartial.apply(this.subResource, partial);

      // Unlike the role lookup, a missing permission is not mapped to null: the
      // UniformInterfaceException for a 404 reaches the caller.
      return prepare(resource.path(id)).get(PermissionJSON.class);
    }

    public void removePermission(String id) {
      // Sends a DELETE to roles/{id}/permissions/{permissionId}.
      prepare(this.subResource.path(id)).delete();
    }

    private static WebResource.Builder prepare(WebResource resource) {
      return resource
          .type(MediaType.APPLICATION_JSON_TYPE)
          .accept(MediaType.APPLICATION_JSON_TYPE);
    }

    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlSeeAlso(BasePage.class)
    public static class Page extends BasePage<PermissionJSON> {
      @XmlElement(name = "permissions")
      private List<PermissionJSON> permissions;

      public List<PermissionJSON> getPermissions() {
        return getItems();
      }

      @Override
      public List<PermissionJSON> getItems() {
        // Falls back to a fresh empty list when the permissions element is absent.
        return (permissions != null) ? permissions : new ArrayList<PermissionJSON>(0);
      }
    }

    public static class Filter extends BaseFilter<Filter> {
      /**
       * Private, so the only way to create one is through code inside RoleClient.
       */
      private Filter() {}
    }
  }
}
