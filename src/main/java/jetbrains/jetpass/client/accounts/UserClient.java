/*
 * Wraps the users collection of the JSON REST service as Jersey 1 calls. These cover paging,
 * create, lookup by id or name, delete, update, invitation, the me and guest users, query
 * assistance and merging. Each call starts from the resource fixed in the constructor and appends
 * segments, optional query parameters and a FieldPartial. It is then sent through prepare with
 * JSON headers. Three nested clients, each obtained for one user id, reach that user's details,
 * roles and groups under users/{id}. Each has its own Page and Filter types bound to its own
 * element name.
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
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.QueryAssistJSON;
import jetbrains.jetpass.rest.dto.SpaceRoleJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

public class UserClient {
    /**
     * Set once to rootResource/users; every request path is built from it, and the methods never
     * reassign it.
     */
    private WebResource resource;

    public UserClient(WebResource rootResource) {
        this.resource = rootResource.path("users");
    }


    /**
     * A null filter is skipped; otherwise the filter is applied before the partial. The response
     * is read as Page, whose items come from the users element.
     */
    public Page getUserPage(Filter filter, FieldPartial<Partial.User> partial) {
        WebResource resource = this.resource;
        if (filter != null) {
            resource = filter.apply(resource);
        }
        resource = FieldPartial.apply(resource, partial);
        return prepare(resource).get(Page.class);
    }

    public UserJSON createUser(UserJSON entity, FieldPartial<Partial.User> partial) {
        // POSTs the new user to the collection URL, with the partial applied, and returns the user
        // read from the response.
        WebResource resource = FieldPartial.apply(this.resource, partial);
        return prepare(resource).post(UserJSON.class, entity);
    }

    public UserJSON getUser(String id,
                                        FieldPartial<Partial.User> partial)
     {
        // Passes no property segment, so id u7 requests users/u7.
        return get(null, id, partial);
    }

    public UserJSON getUserByName(String name,
                                              FieldPartial<Partial.User> partial)
     {
        // Adds byname before the key, so name admin requests users/byname/admin.
        return get("byname", name, partial);
    }

    /**
     * Shared by both lookups. A 404 is turned into null; other status failures that Jersey raises
     * as UniformInterfaceException are rethrown.
     */
    private UserJSON get(String byproperty,
                                     String key,
                                     FieldPartial<Partial.User> partial)
     {
        WebResource resource = this.resource;
        if (byproperty != null) {
            resource = resource.path(byproperty);
        }
        resource = resource.path(key);
        resource = FieldPartial.apply(resource, partial);
        try {
            return prepare(resource).get(UserJSON.class);
        } catch (UniformInterfaceException ex) {
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            } else {
                throw ex;
            }
        }
    }

    public void deleteUser(String id) {
        // DELETE to users/{id}; nothing is read back.
        prepare(path(id)).delete();
    }

    public void updateUser(String id, UserJSON entity) {
        // Sends the full entity as a POST to users/{id}; no partial is applied and no response
        // entity is read.
        prepare(path(id)).post(entity);

    }

    /**
     * Each list entry becomes its own email parameter, so two entries give two email values; a
     * null list or group adds nothing. It is POSTed to users/invite with no body, and a
     * GenericType is used because a class literal cannot carry the List element type.
     */
    public List<UserJSON> invite(List<String> email,
                                         String group,
                                         FieldPartial<Partial.User> partial)
     {
        WebResource resource = FieldPartial.apply(this.resource, partial);
        MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
        if (email != null) {
            for (String item: email) {
                queryParams.add("email", String.valueOf(item));
            }
        }
        if (group != null) {
            queryParams.add("group", String.valueOf(group));
        }
        return  prepare(resource.path("invite").queryParams(queryParams)).method("POST", new GenericType<List<UserJSON>>(){});
    }


    public  UserJSON me(FieldPartial<Partial.User> partial) 
     {
        // The partial is applied before the me segment is added.
        WebResource resource = FieldPartial.apply(this.resource, partial);
        // This map stays empty, so no query parameters are added and the call is a plain GET of
        // users/me.
        MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
        return  prepare(resource.path("me").queryParams(queryParams)).method("GET", new GenericType<UserJSON>(){});
    }


    public  UserJSON guest(FieldPartial<Partial.User> partial) 
     {
        WebResource resource = FieldPartial.apply(this.resource, partial);
        // As with me, the empty map makes this a plain GET, here of users/guest.
        MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
        return  prepare(resource.path("guest").queryParams(queryParams)).method("GET", new GenericType<UserJSON>(){});
    }


    public QueryAssistJSON queryAssist(String query,
                                                   Integer caret,
                                                   FieldPartial<Partial.QueryAssist> partial)
     {
        // Query and caret go out only when non-null, so with only caret 3 the URL is
        // users/queryAssist?caret=3 plus whatever the partial adds.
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


    /**
     * The users to merge travel as the JSON body of a POST to users/merge. visibleName and banned
     * are query parameters when non-null, so banned false is sent as banned=false rather than
     * dropped.
     */
    public UserJSON merge(String visibleName,
                                      Boolean banned,
                                      List<UserJSON> entity,
                                      FieldPartial<Partial.User> partial)
     {
        WebResource resource = FieldPartial.apply(this.resource, partial);
        MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
        if (visibleName != null) {
            queryParams.add("visibleName", String.valueOf(visibleName));
        }
        if (banned != null) {
            queryParams.add("banned", String.valueOf(banned));
        }
        return  prepare(resource.path("merge").queryParams(queryParams)).method("POST", new GenericType<UserJSON>(){}, entity);
    }

    public UserDetailClient getUserdetailsClient(String id) {
        // Each of the three sub-client getters wraps users/{id}; the sub-client appends its own
        // collection segment.
        return new UserDetailClient(path(id));
    }

    public RoleClient getRolesClient(String id) {
        return new RoleClient(path(id));
    }

    public GroupClient getGroupsClient(String id) {
        return new GroupClient(path(id));
    }

    /**
     * Appends the id to the users resource without touching the field.
     */
    private WebResource path(String id) {
        return resource.path(id);
    }


    /**
     * Creates a Filter, whose private constructor is out of reach outside UserClient.
     */
    public static Filter filter() {
        return new Filter();
    }

    /**
     * Puts application/json into both the Content-Type and Accept headers.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * JAXB binds the page root element, and field access fills users directly from the users
     * element.
     */
    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlSeeAlso(BasePage.class)
    public static class Page extends BasePage<UserJSON>  {

        @XmlElement(name = "users")
        private List<UserJSON> users;

        public List<UserJSON> getUsers() {
            return getItems();
        }

        @Override
        public List<UserJSON> getItems() {
            // A missing users element leaves the field null, so a new empty list is returned each
            // time and edits to it are lost.
            return (users != null) ? users : new ArrayList<UserJSON>(0);
        }
    }

    public static class Filter extends BaseFilter<Filter> {
        private Filter() {
        }
    }

    /**
     * Client for users/{id}/userdetails, whose items are DetailsJSON.
     */
    public static class UserDetailClient {
        private WebResource subResource;

        private UserDetailClient(WebResource idResource) {
            this.subResource = idResource.path("userdetails");
        }


        /**
         * Uses the nested Page and Filter, so the list is read from the userdetails element.
         */
        public Page getUserDetailPage(Filter filter, FieldPartial<Partial.Details> partial) {
            WebResource resource = this.subResource;
            if (filter != null) {
                resource = filter.apply(resource);
            }
            resource = FieldPartial.apply(resource, partial);
            return prepare(resource).get(Page.class);
        }

        public DetailsJSON addUserDetail(DetailsJSON entity, FieldPartial<Partial.Details> partial) {
            // POSTs the detail to the userdetails collection of this user and returns the stored
            // detail from the response.
            WebResource resource = FieldPartial.apply(this.subResource, partial);
            return prepare(resource).post(DetailsJSON.class, entity);
        }

        public DetailsJSON getUserDetail(String id, FieldPartial<Partial.Details> partial) {
            WebResource resource = this.subResource;
            resource = FieldPartial.apply(resource, partial);
            // The partial is applied to the collection before the id segment is added. A 404 here
            // is not caught and comes out as UniformInterfaceException.
            return prepare(resource.path(id)).get(DetailsJSON.class);
        }

        public void removeUserDetail(String id) {
            // DELETE on users/{user id}/userdetails/{id}.
            prepare(subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }


        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso(BasePage.class)
        public static class Page extends BasePage<DetailsJSON>  {

            @XmlElement(name = "userdetails")
            private List<DetailsJSON> userdetails;

            public List<DetailsJSON> getUserdetails() {
                return getItems();
            }

            @Override
            public List<DetailsJSON> getItems() {
                // Falls back to a new empty list when the userdetails element is absent.
                return (userdetails != null) ? userdetails : new ArrayList<DetailsJSON>(0);
            }
        }

        public static class Filter extends BaseFilter<Filter> {
            private Filter() {
            }
        }
    }

    /**
     * Client for users/{id}/roles. Its items and partials use the SpaceRole types, so a role here
     * has the same JSON shape as in SpaceRoleClient.
     */
    public static class RoleClient {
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
            return prepare(resource).get(Page.class);
        }

        public SpaceRoleJSON addRole(SpaceRoleJSON entity, FieldPartial<Partial.SpaceRole> partial) {
            // POSTs the role to this user's roles collection and returns the role read from the
            // JSON reply.
            WebResource resource = FieldPartial.apply(this.subResource, partial);
            return prepare(resource).post(SpaceRoleJSON.class, entity);
        }

        public SpaceRoleJSON getRole(String id, FieldPartial<Partial.SpaceRole> partial) {
            WebResource resource = this.subResource;
            resource = FieldPartial.apply(resource, partial);
            // The id segment follows the partial, and a missing role raises
            // UniformInterfaceException instead of returning null.
            return prepare(resource.path(id)).get(SpaceRoleJSON.class);
        }

        public void removeRole(String id) {
            // DELETE on users/{user id}/roles/{id}.
            prepare(subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }


        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso(BasePage.class)
        public static class Page extends BasePage<SpaceRoleJSON>  {

            @XmlElement(name = "roles")
            private List<SpaceRoleJSON> roles;

            public List<SpaceRoleJSON> getRoles() {
                return getItems();
            }

            @Override
            public List<SpaceRoleJSON> getItems() {
                // Gives an empty list, new each call, when no roles element came back.
                return (roles != null) ? roles : new ArrayList<SpaceRoleJSON>(0);
            }
        }

        public static class Filter extends BaseFilter<Filter> {
            private Filter() {
            }
        }
    }

    /**
     * Client for users/{id}/groups holding UserGroupJSON items, with its own Page bound to the
     * groups element.
     */
    public static class GroupClient {
        private WebResource subResource;

        private GroupClient(WebResource idResource) {
            this.subResource = idResource.path("groups");
        }


        public Page getGroupPage(Filter filter, FieldPartial<Partial.UserGroup> partial) {
            WebResource resource = this.subResource;
            if (filter != null) {
                resource = filter.apply(resource);
            }
            resource = FieldPartial.apply(resource, partial);
            return prepare(resource).get(Page.class);
        }

        public UserGroupJSON addGroup(UserGroupJSON entity, FieldPartial<Partial.UserGroup> partial) {
            // POSTs the group to this user's groups collection and returns the group from the
            // response.
            WebResource resource = FieldPartial.apply(this.subResource, partial);
            return prepare(resource).post(UserGroupJSON.class, entity);
        }

        public UserGroupJSON getGroup(String id, FieldPartial<Partial.UserGroup> partial) {
            WebResource resource = this.subResource;
            resource = FieldPartial.apply(resource, partial);
            // As in the other sub-clients, a 404 is not mapped to null and surfaces as
            // UniformInterfaceException.
            return prepare(resource.path(id)).get(UserGroupJSON.class);
        }

        public void removeGroup(String id) {
            // DELETE on users/{user id}/groups/{id}.
            prepare(subResource.path(id)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }


        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso(BasePage.class)
        public static class Page extends BasePage<UserGroupJSON>  {

            @XmlElement(name = "groups")
            private List<UserGroupJSON> groups;

            public List<UserGroupJSON> getGroups() {
                return getItems();
            }

            @Override
            public List<UserGroupJSON> getItems() {
                // A null groups field, meaning the element was absent, yields a new empty list.
                return (groups != null) ? groups : new ArrayList<UserGroupJSON>(0);
            }
        }

        /**
         * The private constructor confines creation to code inside UserClient.
         */
        public static class Filter extends BaseFilter<Filter> {
            private Filter() {
            }
        }
    }

}
