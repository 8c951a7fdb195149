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

/**
 * A client used to communicate with <tt>Permission</tt> JetBrains Accounts REST API resource.
 *
 */
public class PermissionClient {

    /**
     * Rooted at "permissions" under the resource given to the constructor. WebResource.path
     * returns a new resource, so the local copies below never change this field.
     */
    private WebResource resource;

    public PermissionClient(WebResource rootResource) {
        resource = rootResource.path("permissions");
    }

    /**
     * Retrieves permissions in the system.
     *
     * @param filter  filter
     * @param partial partial
     * @return a page of permissions
     */

    public Page getPermissionPage(Filter filter, FieldPartial<Partial.Permission> partial) {
        // The filter is applied before the partial. A null filter leaves the query unfiltered.
        WebResource resource = this.resource;
        if (filter != null) {
            resource = filter.apply(resource);
        }
        resource = FieldPartial.apply(resource, partial);
        return prepare(resource).get(Page.class);
    }

    /**
     * Returns the Permission with a given <tt>id</tt>, or <tt>null</tt> if it is not found.
     *
     * @param id of required permission
     * @return permission
     */

    public PermissionJSON getPermission(String id, FieldPartial<Partial.Permission> partial) {
        return get(null, id, partial);
    }

    /**
     * Returns the Permission with a given <tt>name</tt>, or <tt>null</tt> if it is not found.
     *
     * @param name of required permission
     * @return permission
     */

    public PermissionJSON getPermissionByName(String name, FieldPartial<Partial.Permission> partial) {
        return get("byname", name, partial);
    }

    /**
     * With byproperty "byname" and key "admin", the request goes to permissions/byname/admin. With
     * a null byproperty it goes to permissions/admin.
     */
    private PermissionJSON get(String byproperty, String key, FieldPartial<Partial.Permission> partial) {
        WebResource resource = this.resource;
        if (byproperty != null) {
            resource = resource.path(byproperty);
        }
        resource = resource.path(key);
        resource = FieldPartial.apply(resource, partial);
        try {
            return prepare(resource).get(PermissionJSON.class);
        } catch (UniformInterfaceException ex) {
            // Only a 404 becomes null. Any other failure status is rethrown to the caller.
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            }
            throw ex;
        }
    }

    /***
     * Returns any tokens and possible completions at caret position.
     * @param query query string
     * @param caret caret position in query string
     * @return query assist items
     */
    public QueryAssistJSON queryAssist(String query, Integer caret, FieldPartial<Partial.QueryAssist> partial) {
        WebResource resource = FieldPartial.apply(this.resource, partial);
        MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
        // A null query or caret is left out of the request rather than sent as the text "null".
        if (query != null) {
            queryParams.add("query", String.valueOf(query));
        }
        if (caret != null) {
            queryParams.add("caret", String.valueOf(caret));
        }
        // Unlike get(), a 404 is not turned into null here. Failures reach the caller as
        // UniformInterfaceException.
        return prepare(resource.path("queryAssist").queryParams(queryParams)).method("GET", new GenericType<QueryAssistJSON>() {
        });
    }

    private WebResource path(String id) {
        return resource.path(id);
    }

    /**
     * Return a new instance of {@link jetbrains.jetpass.client.accounts.PermissionClient.Filter} which can be used
     * to create specific filter
     * @return filter
     */
    public static Filter filter() {
        return new Filter();
    }

    /**
     * Marks both the request body and the expected response as JSON.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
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
            // When the response has no "permissions" element, this returns a new empty list, never
            // null. Items added to that list are not kept.
            return permissions != null ? permissions : new ArrayList<PermissionJSON>(0);
        }
    }

    /**
     * Simple permission filter.
     *
     * @see jetbrains.jetpass.client.BaseFilter
     */
    public static class Filter extends BaseFilter<Filter> {

        /**
         * Private, so instances come only from PermissionClient.filter().
         */
        private Filter() {
        }
    }
}
