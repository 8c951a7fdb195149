/*
 * Wraps the HUB authproviders REST collection: each method builds a WebResource under
 * authproviders, adds filter and partial-field parameters, sets JSON content and accept types
 * through prepare, and issues one GET, POST or DELETE. Lookups by id, name or URL share one
 * private helper that turns a 404 into null. A nested client, obtained per provider, does the same
 * for that provider's autojoingroups sub-collection, and both levels parse list responses into
 * their own Page types.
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
import jetbrains.jetpass.rest.dto.AuthproviderJSON;
import jetbrains.jetpass.rest.dto.QueryAssistJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;

public class AuthProviderClient {

    /**
     * WebResource.path returns a new resource, so every method derives from this one without
     * changing it.
     */
    private WebResource resource;

    public AuthProviderClient(WebResource rootResource) {
        resource = rootResource.path("authproviders");
    }

    /**
     * The filter is optional; the partial is applied after it either way.
     */
    public Page getAuthProviderPage(Filter filter, FieldPartial<Partial.Authprovider> partial) {
        WebResource resource = this.resource;
        if (filter != null) {
            resource = filter.apply(resource);
        }
        resource = FieldPartial.apply(resource, partial);
        return prepare(resource).get(Page.class);
    }

    public AuthproviderJSON createAuthProvider(AuthproviderJSON entity, FieldPartial<Partial.Authprovider> partial) {
        WebResource resource = FieldPartial.apply(this.resource, partial);
        return prepare(resource).post(AuthproviderJSON.class, entity);
    }

    public AuthproviderJSON getAuthProvider(String id, FieldPartial<Partial.Authprovider> partial) {
        return get(null, id, partial);
    }

    public AuthproviderJSON getAuthProviderByName(String name, FieldPartial<Partial.Authprovider> partial) {
        return get("byname", name, partial);
    }

    public AuthproviderJSON getAuthProviderByUrl(String url, FieldPartial<Partial.Authprovider> partial) {
        return get("byurl", url, partial);
    }

    /**
     * The path is authproviders/{id} when byproperty is null, otherwise
     * authproviders/byname/{name} or authproviders/byurl/{url}. A 404 yields null, and any other
     * error status is rethrown.
     */
    private AuthproviderJSON get(String byproperty, String key, FieldPartial<Partial.Authprovider> partial) {
        WebResource resource = this.resource;
        if (byproperty != null) {
            resource = resource.path(byproperty);
        }
        resource = resource.path(key);
        resource = FieldPartial.apply(resource, partial);
        try {
            return prepare(resource).get(AuthproviderJSON.class);
        } catch (UniformInterfaceException ex) {
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            }
            throw ex;
        }
    }

    public void deleteAuthProvider(String id) {
        prepare(path(id)).delete();
    }

    /**
     * The update is sent as a POST to the item path and returns nothing.
     */
    public void updateAuthProvider(String id, AuthproviderJSON entity) {
        prepare(path(id)).post(entity);
    }

    /**
     * Each parameter is sent only when non-null, and caret is sent as its decimal string. The
     * anonymous GenericType subclass tells Jersey the response type for method().
     */
    public QueryAssistJSON queryAssist(String query, Integer caret, FieldPartial<Partial.QueryAssist> partial) {
        WebResource resource = FieldPartial.apply(this.resource, partial);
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
     * This is the only way to get an AutoJoinGroupClient, because its constructor is private. The
     * client is scoped to authproviders/{id}/autojoingroups.
     */
    public AutoJoinGroupClient getAutojoingroupsClient(String id) {
        return new AutoJoinGroupClient(path(id));
    }

    private WebResource path(String id) {
        return resource.path(id);
    }

    public static Filter filter() {
        return new Filter();
    }

    /**
     * Every request both sends and expects JSON.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * The list arrives under the authproviders element; getItems returns an empty list instead of
     * null when it is absent.
     */
    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlSeeAlso({BasePage.class})
    public static class Page extends BasePage<AuthproviderJSON> {

        @XmlElement(name = "authproviders")
        private List<AuthproviderJSON> authproviders;

        public List<AuthproviderJSON> getAuthproviders() {
            return getItems();
        }

        public List<AuthproviderJSON> getItems() {
            return authproviders != null ? authproviders : new ArrayList<AuthproviderJSON>(0);
        }
    }

    /**
     * Inside this class, Page and Filter refer to its own nested types, not to the outer types
     * with the same names.
     */
    public static class AutoJoinGroupClient {

        private WebResource subResource;

        private AutoJoinGroupClient(WebResource idResource) {
            subResource = idResource.path("autojoingroups");
        }

        public Page getAutoJoinGroupPage(Filter filter, FieldPartial<Partial.UserGroup> partial) {
            WebResource resource = this.subResource;
            if (filter != null) {
                resource = filter.apply(resource);
            }
            resource = FieldPartial.apply(resource, partial);
            return prepare(resource).get(Page.class);
        }

        public UserGroupJSON addAutoJoinGroup(UserGroupJSON entity, FieldPartial<Partial.UserGroup> partial) {
            WebResource resource = FieldPartial.apply(this.subResource, partial);
            return prepare(resource).post(UserGroupJSON.class, entity);
        }

        /**
         * Unlike the outer lookups, a 404 here is not turned into null and propagates as a
         * UniformInterfaceException.
         */
        public UserGroupJSON getAutoJoinGroup(String id, FieldPartial<Partial.UserGroup> partial) {
            WebResource resource = FieldPartial.apply(this.subResource, partial);
            return prepare(resource.path(id)).get(UserGroupJSON.class);
        }

        public void removeAutoJoinGroup(String id) {
            prepare(subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }

        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso({BasePage.class})
        public static class Page extends BasePage<UserGroupJSON> {

            // The list arrives under autojoingroups; getItems substitutes an empty list when it is
            // absent.
            @XmlElement(name = "autojoingroups")
            private List<UserGroupJSON> autojoingroups;

            public List<UserGroupJSON> getAutojoingroups() {
                return getItems();
            }

            public List<UserGroupJSON> getItems() {
                return autojoingroups != null ? autojoingroups : new ArrayList<UserGroupJSON>(0);
            }
        }

        public static class Filter extends BaseFilter<Filter> {

            private Filter() {
            }
        }
    }

    /**
     * The private constructor means instances come from filter(), and all behaviour is inherited
     * from BaseFilter.
     */
    public static class Filter extends BaseFilter<Filter> {

        private Filter() {
        }
    }
}
