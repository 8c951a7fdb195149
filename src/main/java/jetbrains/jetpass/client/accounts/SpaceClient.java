/*
 * Wraps the spaces collection of a JSON REST service as typed Java calls over a Jersey 1 client.
 * Each method starts from the WebResource fixed in the constructor and appends path segments. A
 * filter, a FieldPartial or query parameters may then adjust it, and the request goes through
 * prepare, which marks JSON as both the sent and the accepted type. Lists come back as a Page
 * whose items sit under a spaces element. The resources of one space are reached through
 * ResourceClient, which is built on the path of that space's id.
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
import jetbrains.jetpass.rest.dto.SpaceJSON;

public class SpaceClient {
    /**
     * Base of every request, set once to the spaces child of the root. Jersey's path returns a new
     * WebResource, so methods build requests from it without changing it.
     */
    private WebResource resource;

    public SpaceClient(WebResource rootResource) {
        // Appends one segment, so a root at /api gives /api/spaces.
        this.resource = rootResource.path("spaces");
    }


    /**
     * A null filter is skipped and only the partial is applied; otherwise the filter goes first,
     * then the partial. The body is read as Page, whose getItems never yields null.
     */
    public Page getSpacePage(Filter filter, FieldPartial<Partial.Space> partial) {
        WebResource resource = this.resource;
        if (filter != null) {
            resource = filter.apply(resource);
        }
        resource = FieldPartial.apply(resource, partial);
        return prepare(resource).get(Page.class);
    }

    public SpaceJSON createSpace(SpaceJSON entity, FieldPartial<Partial.Space> partial) {
        // The entity is posted to the collection itself, and the created space is read back from
        // the JSON response.
        WebResource resource = FieldPartial.apply(this.resource, partial);
        return prepare(resource).post(SpaceJSON.class, entity);
    }

    public SpaceJSON getSpace(String id,
                                          FieldPartial<Partial.Space> partial)
     {
        // A null byproperty makes get put the id directly under the collection, e.g. id 42
        // requests spaces/42.
        return get(null, id, partial);
    }

    public SpaceJSON getSpaceByName(String name,
                                                FieldPartial<Partial.Space> partial)
     {
        // Adds a byname segment before the key, so name dev requests spaces/byname/dev.
        return get("byname", name, partial);
    }

    /**
     * Shared lookup for id and name: optional property segment, then key, then partial. A 404
     * becomes null so callers can test for absence; any other status that Jersey raises as
     * UniformInterfaceException is rethrown unchanged.
     */
    private SpaceJSON get(String byproperty,
                                      String key,
                                      FieldPartial<Partial.Space> partial)
     {
        WebResource resource = this.resource;
        if (byproperty != null) {
            resource = resource.path(byproperty);
        }
        resource = resource.path(key);
        resource = FieldPartial.apply(resource, partial);
        try {
            return prepare(resource).get(SpaceJSON.class);
        } catch (UniformInterfaceException ex) {
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            } else {
                throw ex;
            }
        }
    }

    public void deleteSpace(String id) {
        // Sends DELETE to spaces/{id}; no response body is read.
        prepare(path(id)).delete();
    }

    public void updateSpace(String id, SpaceJSON entity) {
        // The update goes out as a POST of the whole entity to spaces/{id}, with no partial and no
        // typed response.
        prepare(path(id)).post(entity);

    }

    public QueryAssistJSON queryAssist(String query,
                                                   Integer caret,
                                                   FieldPartial<Partial.QueryAssist> partial)
     {
        // The partial is applied before the queryAssist segment is added. Query and caret become
        // parameters only when non-null, so query "name: x" with caret 7 gives query=name:
        // x&caret=7, and Jersey encodes the values.
        WebResource resource = FieldPartial.apply(this.resource, partial);
        MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
        if (query != null) {
            queryParams.add("query", String.valueOf(query));
        }
        if (caret != null) {
            queryParams.add("caret", String.valueOf(caret));
        }
        return  prepare(resource.path("queryAssist").queryParams(queryParams)).method("GET", new GenericType<QueryAssistJSON>(){});
    }


    public  SpaceJSON global(FieldPartial<Partial.Space> partial) 
     {
        WebResource resource = FieldPartial.apply(this.resource, partial);
        // The map stays empty, so this is a plain GET of spaces/global; the anonymous GenericType
        // carries the response type.
        MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
        return  prepare(resource.path("global").queryParams(queryParams)).method("GET", new GenericType<SpaceJSON>(){});
    }


    public ResourceClient getResourcesClient(String id) {
        // Scopes a ResourceClient to spaces/{id}; that client appends its own resources segment.
        return new ResourceClient(path(id));
    }

    private WebResource path(String id) {
        return resource.path(id);
    }


    /**
     * The only way to get a Filter from outside SpaceClient, because its constructor is private.
     */
    public static Filter filter() {
        return new Filter();
    }

    /**
     * Every request here sends Content-Type and Accept of application/json; the nested client
     * repeats the same setup for its own calls.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * JAXB binds the page root element; field access fills the spaces list straight from the
     * element, not through getters.
     */
    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlSeeAlso(BasePage.class)
    public static class Page extends BasePage<SpaceJSON>  {

        @XmlElement(name = "spaces")
        private List<SpaceJSON> spaces;

        public List<SpaceJSON> getSpaces() {
            return getItems();
        }

        @Override
        public List<SpaceJSON> getItems() {
            // When the response has no spaces element the field stays null, and a new empty list
            // is returned on each call, so changes to that list are not kept.
            return (spaces != null) ? spaces : new ArrayList<SpaceJSON>(0);
        }
    }

    /**
     * The private constructor means only code inside SpaceClient, such as filter(), can create
     * one.
     */
    public static class Filter extends BaseFilter<Filter> {
        private Filter() {
        }
    }

    /**
     * Client for the resources of one space at spaces/{id}/resources. Inside it, the names Page
     * and Filter mean its own nested types, not SpaceClient's.
     */
    public static class ResourceClient {
        private WebResource subResource;

        private ResourceClient(WebResource idResource) {
            this.subResource = idResource.path("resources");
        }


        public Page getResourcePage(Filter filter, FieldPartial<Partial.Resource> partial) {
            WebResource resource = this.subResource;
            if (filter != null) {
                resource = filter.apply(resource);
            }
            resource = FieldPartial.apply(resource, partial);
            // Reads the body as this client's Page, whose items come from the resources element.
            return prepare(resource).get(Page.class);
        }

        public ResourceJSON addResource(ResourceJSON entity, FieldPartial<Partial.Resource> partial) {
            WebResource resource = FieldPartial.apply(this.subResource, partial);
            return prepare(resource).post(ResourceJSON.class, entity);
        }

        public ResourceJSON getResource(String id, FieldPartial<Partial.Resource> partial) {
            WebResource resource = this.subResource;
            resource = FieldPartial.apply(resource, partial);
            // The partial is applied to the collection before the id segment is added. There is no
            // 404 handling here, so a missing resource surfaces as UniformInterfaceException
            // instead of null.
            return prepare(resource.path(id)).get(ResourceJSON.class);
        }

        public void removeResource(String id) {
            // DELETE on spaces/{space id}/resources/{id}.
            prepare(subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }


        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso(BasePage.class)
        public static class Page extends BasePage<ResourceJSON>  {

            @XmlElement(name = "resources")
            private List<ResourceJSON> resources;

            public List<ResourceJSON> getResources() {
                return getItems();
            }

            @Override
            public List<ResourceJSON> getItems() {
                // A missing resources element yields a fresh empty list instead of null.
                return (resources != null) ? resources : new ArrayList<ResourceJSON>(0);
            }
        }

        public static class Filter extends BaseFilter<Filter> {
            private Filter() {
            }
        }
    }

}
