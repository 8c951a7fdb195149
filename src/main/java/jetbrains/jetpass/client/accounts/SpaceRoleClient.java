/*
 * Wraps the spaceroles collection of the JSON REST service as Jersey 1 calls that list pages,
 * fetch one role and request query assistance. Each request starts from the resource fixed in the
 * constructor and gains path segments, an optional filter and a FieldPartial. It then passes
 * through prepare for its JSON headers. A single lookup answers null on a 404 and rethrows other
 * failures.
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
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;

public class SpaceRoleClient {
    /**
     * Points at rootResource/spaceroles and is only read afterwards; the locals named resource in
     * the methods shadow it.
     */
    private WebResource resource;

    public SpaceRoleClient(WebResource rootResource) {
        this.resource = rootResource.path("spaceroles");
    }


    /**
     * With a null filter only the partial is applied. The result's getItems gives an empty list,
     * not null, when no roles come back.
     */
    public Page getSpaceRolePage(Filter filter, FieldPartial<Partial.SpaceRole> partial) {
        WebResource resource = this.resource;
        if (filter != null) {
            resource = filter.apply(resource);
        }
        resource = FieldPartial.apply(resource, partial);
        return prepare(resource).get(Page.class);
    }

    public SpaceRoleJSON getSpaceRole(String id,
                                                  FieldPartial<Partial.SpaceRole> partial)
     {
        // No property segment is passed, so id r1 requests spaceroles/r1.
        return get(null, id, partial);
    }

    /**
     * Builds the URL as optional property, then key, then partial. A 404 becomes null; every other
     * UniformInterfaceException is rethrown as is.
     */
    private SpaceRoleJSON get(String byproperty,
                                          String key,
                                          FieldPartial<Partial.SpaceRole> partial)
     {
        WebResource resource = this.resource;
        if (byproperty != null) {
            resource = resource.path(byproperty);
        }
        resource = resource.path(key);
        resource = FieldPartial.apply(resource, partial);
        try {
            return prepare(resource).get(SpaceRoleJSON.class);
        } catch (UniformInterfaceException ex) {
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            } else {
                throw ex;
            }
        }
    }

    public QueryAssistJSON queryAssist(String query,
                                                   Integer caret,
                                                   FieldPartial<Partial.QueryAssist> partial)
     {
        // Query and caret are added only when set. Because only null is skipped, caret 0 still
        // goes out as caret=0 and an empty query as query=.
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



    private WebResource path(String id) {
        return resource.path(id);
    }


    public static Filter filter() {
        return new Filter();
    }

    /**
     * Sets both Content-Type and Accept to application/json for the request.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlSeeAlso(BasePage.class)
    public static class Page extends BasePage<SpaceRoleJSON>  {

        /**
         * Bound by field access to the spaceroles element of the page JSON.
         */
        @XmlElement(name = "spaceroles")
        private List<SpaceRoleJSON> spaceroles;

        public List<SpaceRoleJSON> getSpaceroles() {
            return getItems();
        }

        @Override
        public List<SpaceRoleJSON> getItems() {
            // If the element is absent the field is null, and a new empty list, built on each
            // call, stands in.
            return (spaceroles != null) ? spaceroles : new ArrayList<SpaceRoleJSON>(0);
        }
    }

    /**
     * The private constructor limits creation to SpaceRoleClient code such as filter().
     */
    public static class Filter extends BaseFilter<Filter> {
        private Filter() {
        }
    }

}
