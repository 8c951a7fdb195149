/*
 * Wraps the "resources" REST collection under a root WebResource with typed JSON calls for paging,
 * creating, looking up by id or name, deleting, updating and query assistance. Each public method
 * starts from the stored collection resource, layers optional filter and field-partial parameters
 * onto a new WebResource, then passes it to prepare to get JSON content-type and accept headers
 * before making the HTTP call. Both lookups go through the shared get helper, which turns a 404
 * into null.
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
import jetbrains.jetpass.rest.dto.ResourceJSON;

public class ResourceClient {
  /**
   * Base collection resource. Jersey's path and query methods return new WebResource objects, so
   * the locals built from it never change it between calls.
   */
  private WebResource resource;

  public ResourceClient(WebResource rootResource) {
    this.resource = rootResource.path("resources");
  }

  public Page getResourcePage(Filter filter, FieldPartial<Partial.Resource> partial) {
    WebResource resource = this.resource;

    if (filter != null) {
      resource = filter.apply(resource);
    }

    resource = FieldPartial.apply(resource, partial);

    return prepare(resource).get(Page.class);
  }

  public ResourceJSON createResource(ResourceJSON entity, FieldPartial<Partial.Resource> partial) {
    WebResource resource = FieldPartial.apply(this.resource, partial);

    return prepare(resource).post(ResourceJSON.class, entity);
  }

  public ResourceJSON getResource(String id, FieldPartial<Partial.Resource> partial) {
    return get(null, id, partial);
  }

  public ResourceJSON getResourceByName(String name, FieldPartial<Partial.Resource> partial) {
    return get("byname", name, partial);
  }

  /**
   * Builds resources/{byproperty}/{key} or resources/{key}: get("byname", "db", p) requests
   * resources/byname/db, and get(null, "42", p) requests resources/42. A 404 response yields null,
   * and any other error status is rethrown.
   */
  private ResourceJSON get(String byproperty, String key, FieldPartial<Partial.Resource> partial) {
    WebResource resource = this.resource;

    if (byproperty != null) {
      resource = resource.path(byproperty);
    }

    resource = resource.path(key);

    resource = FieldPartial.apply(resource, partial);

    try {
      return prepare(resource).get(ResourceJSON.class);
    } catch (UniformInterfaceException ex) {
      if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
        return null;
      } else {
        throw ex;
      }
    }
  }

  public void deleteResource(String id) {
    prepare(path(id)).delete();
  }

  public void updateResource(String id, ResourceJSON entity) {
    // The update is sent as a POST of the entity to resources/{id}, and no response body is read.
    prepare(path(id)).post(entity);
  }

  public QueryAssistJSON queryAssist(String query, Integer caret, FieldPartial<Partial.QueryAssist> partial) {
    WebResource resource = FieldPartial.apply(this.resource, partial);

    // Only non-null arguments become query parameters. queryAssist("name: a", 7, p) sends
    // query=name: a and caret=7, while queryAssist(null, null, p) sends neither.
    MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
    if (query != null) {
      queryParams.add("query", String.valueOf(query));
    }

    if (caret != null) {
      queryParams.add("caret", String.valueOf(caret));
    }

    return prepare(resource.path("queryAssist").queryParams(queryParams)).method("GET", new GenericType<QueryAssistJSON>() {});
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
  public static class Page extends BasePage<ResourceJSON> {
    @XmlElement(name = "resources")
    private List<ResourceJSON> resources;

    public List<ResourceJSON> getResources() {
      return getItems();
    }

    @Override
    public List<ResourceJSON> getItems() {
      // Falls back to a fresh empty list when the response had no resources element, so callers
      // never get null, but anything added to that empty list is not kept.
      return (resources != null) ? resources : new ArrayList<ResourceJSON>(0);
    }
  }

  public static class Filter extends BaseFilter<Filter> {
    /**
     * Private, so instances come only from filter().
     */
    private Filter() {}
  }
}
