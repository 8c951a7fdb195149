/*
 * Wraps the "services" REST collection with typed JSON calls for paging, creating, looking up by
 * id or name, deleting, updating and query assistance, plus a nested client for one service's
 * roles. Each call starts from the stored base WebResource, adds optional filter and field-partial
 * parameters, and sends JSON through prepare. Service lookups share the get helper, which turns a
 * 404 into null. The nested RoleClient works on services/{id}/roles with SpaceRoleJSON entities
 * and lets a 404 propagate.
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
import jetbrains.jetpass.rest.dto.QueryAssistJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;

public class ServiceClient {
  /**
   * Base collection resource. Derived resources are new objects, so this stays the same across
   * calls.
   */
  private WebResource resource;

  public ServiceClient(WebResource rootResource) {
    this.resource = rootResource.path("services");
  }

  public Page getServicePage(Filter filter, FieldPartial<Partial.Service> partial) {
    WebResource resource = this.resource;

    if (filter != null) {
      resource = filter.apply(resource);
    }

    resource = FieldPartial.apply(resource, partial);

    return prepare(resource).get(Page.class);
  }

  public ServiceJSON createService(ServiceJSON entity, FieldPartial<Partial.Service> partial) {
    WebResource resource = FieldPartial.apply(this.resource, partial);

    return prepare(resource).post(ServiceJSON.class, entity);
  }

  public ServiceJSON getService(String id, FieldPartial<Partial.Service> partial) {
    return get(null, id, partial);
  }

  public ServiceJSON getServiceByName(String name, FieldPartial<Partial.Service> partial) {
    return get("byname", name, partial);
  }

  /**
   * Builds services/{byproperty}/{key} or services/{key}: get("byname", "tracker", p) requests
   * services/byname/tracker, and get(null, "5", p) requests services/5. Only a 404 is turned into
   * null, and other error statuses are rethrown.
   */
  private ServiceJSON get(String byproperty, String key, FieldPartial<Partial.Service> partial) {
    WebResource resource = this.resource;

    if (byproperty != null) {
      resource = resource.path(byproperty);
    }

    resource = resource.path(key);

    resource = FieldPartial.apply(resource, partial);

    try {
      return prepare(resource).get(ServiceJSON.class);
    } catch (UniformInterfaceException ex) {
      if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
        return null;
      } else {
        throw ex;
      }
    }
  }

  public void deleteService(String id) {
    prepare(path(id)).delete();
  }

  public void updateService(String id, ServiceJSON entity) {
    // The update is sent as a POST of the entity to services/{id}, and no response body is read.
    prepare(path(id)).post(entity);
  }

  public QueryAssistJSON queryAssist(String query, Integer caret, FieldPartial<Partial.QueryAssist> partial) {
    WebResource resource = FieldPartial.apply(this.resource, partial);

    // Omits each parameter whose argument is null. queryAssist("name", 2, p) sends query=name and
    // caret=2.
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
   * Within ServiceClient, the name RoleClient refers to the nested class, so this returns a client
   * for services/{id}/roles rather than for the top-level roles collection. No request is made
   * until its methods are called.
   */
  public RoleClient getRolesClient(String id) {
    return new RoleClient(path(id));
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
  public static class Page extends BasePage<ServiceJSON> {
    @XmlElement(name = "services")
    private List<ServiceJSON> services;

    public List<ServiceJSON> getServices() {
      return getItems();
    }

    @Override
    public List<ServiceJSON> getItems() {
      // Returns a new empty list when the services element was missing, so callers never receive
      // null.
      return (services != null) ? services : new ArrayList<ServiceJSON>(0);
    }
  }

  public static class Filter extends BaseFilter<Filter> {
    private Filter() {}
  }

  public static class RoleClient {
    /**
     * Fixed at services/{id}/roles when the client is built.
     */
    private WebResource subResource;

    private RoleClient(WebResource idResource) {
      this.subResource = idResource.path("roles");
    }

    public Page getRolePage(Filter filter, FieldPartial<Partial.SpaceRole> partial) {
      WebResource resource = this.subResource;

      if (filter != null) {
        resource = filter.apply(resource);
      }

      resource = FieldPartial.apply(resource, partial);

      // Page and Filter here resolve to the nested RoleClient's own types, so the response is
      // parsed as SpaceRoleJSON items under a roles element.
      return prepare(resource).get(Page.class);
    }

    public SpaceRoleJSON addRole(SpaceRoleJSON entity, FieldPartial<Partial.SpaceRole> partial) {
      WebResource resource = FieldPartial.apply(this.subResource, partial);

      return prepare(resource).post(SpaceRoleJSON.class, entity);
    }

    public SpaceRoleJSON getRole(String id, FieldPartial<Partial.SpaceRole> partial) {
      WebResource resource = FieldPartial.apply(this.subResource, partial);

      // A 404 is not mapped to null here, so callers get the UniformInterfaceException.
      return prepare(resource.path(id)).get(SpaceRoleJSON.class);
    }

    public void removeRole(String id) {
      // Sends a DELETE to services/{id}/roles/{roleId}.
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
    public static class Page extends BasePage<SpaceRoleJSON> {
      @XmlElement(name = "roles")
      private List<SpaceRoleJSON> roles;

      public List<SpaceRoleJSON> getRoles() {
        return getItems();
      }

      @Override
      public List<SpaceRoleJSON> getItems() {
        // Falls back to a fresh empty list when the roles element is absent.
        return (roles != null) ? roles : new ArrayList<SpaceRoleJSON>(0);
      }
    }

    public static class Filter extends BaseFilter<Filter> {
      /**
       * Private, so instances are created only by code inside this client.
       */
      private Filter() {}
    }
  }
}
