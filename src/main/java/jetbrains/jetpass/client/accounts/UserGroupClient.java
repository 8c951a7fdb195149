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
import jetbrains.jetpass.rest.dto.UserGroupJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

/**
 * Client class to manage accounts - usergroups.
 */
public class UserGroupClient {

    /**
     * Points at rootResource/usergroups and is set once. Sub-clients and lookups build new
     * resources from it.
     */
    private WebResource resource;

    /**
     * Constructs {@code UserGroupClient}.<br/>
     * <p/>
     * <b>Usage:</b><br/>
     * <pre> WebResource root = client.resource("/rest");<br/>
     * UserGroupClient userGroups = new UserGroupClient(root);</pre>
     *
     * @param rootResource web resource to add 'usergroups' path
     */
    public UserGroupClient(WebResource rootResource) {
        resource = rootResource.path("usergroups");
    }

    /**
     * Gets page of all usergroups.
     *
     * @param filter  to filter data
     * @param partial to get partial entity that contains only specified fields
     *                (if specified fields is empty, then all fields will be retrieved)
     * @return page of all usergroups
     */
    public Page getUserGroupPage(Filter filter, FieldPartial<Partial.UserGroup> partial) {
        WebResource r = resource;
        // The filter is optional. With null, every group is requested with only the partial
        // applied.
        if (filter != null) {
            r = filter.apply(r);
        }
        r = FieldPartial.apply(r, partial);
        return prepare(r).get(Page.class);
    }

    public UserGroupJSON createUserGroup(UserGroupJSON userGroup, FieldPartial<Partial.UserGroup> partial) {
        WebResource r = FieldPartial.apply(resource, partial);
        return prepare(r).post(UserGroupJSON.class, userGroup);
    }

    /**
     * Gets user group by key.
     *
     * @param id      user group key
     * @param partial to get partial entity that contains only specified fields
     *                (if specified fields is empty, then all fields will be retrieved)
     * @return user group or null if it does not exist
     */
    public UserGroupJSON getUserGroup(String id, FieldPartial<Partial.UserGroup> partial) {
        return get(null, id, partial);
    }

    /**
     * Gets user group by name.
     *
     * @param userName name of user group
     * @param partial  to get partial entity that contains only specified fields
     *                 (if specified fields is empty, then all fields will be retrieved)
     * @return user group or null if it does not exist
     */
    public UserGroupJSON getUserGroupByName(String userName, FieldPartial<Partial.UserGroup> partial) {
        // Looks up by name at usergroups/byname/{name}. For example, "admins" goes to
        // usergroups/byname/admins.
        return get("byname", userName, partial);
    }

    /**
     * Shared by the id and name lookups. The path segments are added before the partial is
     * applied.
     */
    private UserGroupJSON get(String byproperty, String key, FieldPartial<Partial.UserGroup> partial) {
        WebResource r = resource;
        if (byproperty != null) {
            r = r.path(byproperty);
        }
        r = r.path(key);
        r = FieldPartial.apply(r, partial);
        try {
            return prepare(r).get(UserGroupJSON.class);
        } catch (UniformInterfaceException ex) {
            // Only 404 becomes null, matching the "null if it does not exist" contract. Every
            // other error status is rethrown as is.
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            } else {
                throw ex;
            }
        }
    }

    public void deleteUserGroup(String id) {
        prepare(path(id)).delete();
    }

    public void updateUserGroup(String id, UserGroupJSON userGroup) {
        // The update is a POST to usergroups/{id}, not a PUT. Any response body is dropped, and an
        // error status surfaces as UniformInterfaceException.
        prepare(path(id)).post(userGroup);
    }

    public QueryAssistJSON queryAssist(String query, Integer caret, FieldPartial<Partial.QueryAssist> fields) {
        WebResource r = FieldPartial.apply(resource, fields);

        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
        // A null query or caret is omitted rather than sent. A caret of 7 becomes caret=7.
        if (query != null) {
            params.add("query", String.valueOf(query));
        }
        if (caret != null) {
            params.add("caret", String.valueOf(caret));
        }
        // The anonymous GenericType subclass keeps QueryAssistJSON available at runtime for
        // reading the response.
        return prepare(r.path("queryAssist").queryParams(params)).method("GET", new GenericType<QueryAssistJSON>() {
        });
    }

    /**
     * Gets roles client for selected usergroup
     *
     * @param id usergroup key
     * @return rolesClient
     */
    public RoleClient getRolesClient(String id) {
        // Builds usergroups/{id}/roles without contacting the server. An unknown id only shows up
        // as an error on the first request made through the returned client.
        return new RoleClient(path(id));
    }

    /**
     * Gets subgroups client for selected usergroup
     *
     * @param id usergroup key
     * @return subgroupsClient
     */
    public SubgroupClient getSubgroupsClient(String id) {
        // Builds usergroups/{id}/subgroups with no request made. The id is not checked here.
        return new SubgroupClient(path(id));
    }


    /**
     * Gets users client for selected usergroup
     *
     * @param id usergroup key
     * @return usersClient
     */
    public UserClient getUsersClient(String id) {
        // Builds usergroups/{id}/users with no request made. The id is not checked here.
        return new UserClient(path(id));
    }


    private WebResource path(String id) {
        return resource.path(id);
    }

    public static Filter filter() {
        return new Filter();
    }

    private static WebResource.Builder prepare(WebResource resource) {
        // Content-Type and Accept are both JSON for every call, including GET and DELETE without a
        // body.
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlSeeAlso({BasePage.class})
    public static class Page extends BasePage<UserGroupJSON> {
        // This name must match the server's list element. A mismatch leaves the field null and
        // yields an empty page rather than an error.
        @XmlElement(name = "usergroups")
        private List<UserGroupJSON> usergroups;

        public List<UserGroupJSON> getUsergroups() {
            return getItems();
        }

        @Override
        public List<UserGroupJSON> getItems() {
            // A fresh empty list stands in for a missing element, so callers never see null.
            return usergroups != null ? usergroups : new ArrayList<UserGroupJSON>(0);
        }
    }

    public static class Filter extends BaseFilter<Filter> {
        /**
         * Private, so instances come only from filter().
         */
        private Filter() {
        }
    }


    /**
     * Client class to manage accounts - usergroups/{id}/roles.
     */
    public static class RoleClient {
        /**
         * Fixed at construction as usergroups/{id}/roles. All role requests are built from it.
         */
        private WebResource subResource;

        /**
         * Private, so this client is reached only through getRolesClient.
         */
        private RoleClient(WebResource idResource) {
            subResource = idResource.path("roles");
        }

        /**
         * Gets page of roles for current usergroup.
         *
         * @param filter  to filter data
         * @param partial to get partial entity that contains only specified fields
         *                (if specified fields is empty, then all fields will be retrieved)
         * @return page of roles
         */
        public Page getRolePage(Filter filter, FieldPartial<Partial.SpaceRole> partial) {
            WebResource r = subResource;
            if (filter != null) {
                r = filter.apply(r);
            }
            r = FieldPartial.apply(r, partial);
            return prepare(r).get(Page.class);
        }

        /**
         * Add role for current usergroup
         *
         * @param role new role
         * @return added role
         */
        public SpaceRoleJSON addRole(SpaceRoleJSON role, FieldPartial<Partial.SpaceRole> partial) {
            WebResource r = FieldPartial.apply(subResource, partial);
            return prepare(r).post(SpaceRoleJSON.class, role);
        }

        /**
         * Get role for current user group
         *
         * @param roleId  role key
         * @param partial to get partial entity that contains only specified fields
         *                (if specified fields is empty, then all fields will be retrieved)
         * @return role
         */
        public SpaceRoleJSON getRole(String roleId, FieldPartial<Partial.SpaceRole> partial) {
            // Unlike getUserGroup, there is no 404 handling here. A missing role makes get throw
            // UniformInterfaceException instead of returning null.
            WebResource r = FieldPartial.apply(subResource, partial);
            return prepare(r.path(roleId)).get(SpaceRoleJSON.class);
        }

        /**
         * Remove current role from user group
         *
         * @param roleId role key
         */
        public void removeRole(String roleId) {
            // Removes the role from this group at usergroups/{id}/roles/{roleId}. An error status
            // is thrown as UniformInterfaceException.
            prepare(subResource.path(roleId)).delete();
        }

        /**
         * Sends the same JSON headers as the outer prepare. Each nested client keeps its own copy.
         */
        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }

        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso({BasePage.class})
        public static class Page extends BasePage<SpaceRoleJSON> {
            // Must match the server's "roles" element. Otherwise the page reads as empty.
            @XmlElement(name = "roles")
            private List<SpaceRoleJSON> roles;

            public List<SpaceRoleJSON> getRoles() {
                return getItems();
            }

            @Override
            public List<SpaceRoleJSON> getItems() {
                // A fresh empty list stands in for a missing element, so callers never see null.
                return roles != null ? roles : new ArrayList<SpaceRoleJSON>(0);
            }
        }

        public static class Filter extends BaseFilter<Filter> {
            /**
             * The constructor is private, so only code inside UserGroupClient can create this
             * filter.
             */
            private Filter() {
            }
        }
    }

    /**
     * Client class to manage accounts - usergroups/{id}/subgroups.
     */
    public static class SubgroupClient {
        private WebResource subResource;

        /**
         * Private. It is reached only through getSubgroupsClient, with the URI
         * usergroups/{id}/subgroups.
         */
        private SubgroupClient(WebResource idResource) {
            subResource = idResource.path("subgroups");
        }

        /**
         * Gets page of subgroups for current usergroup.
         *
         * @param filter  to filter data
         * @param partial to get partial entity that contains only specified fields
         *                (if specified fields is empty, then all fields will be retrieved)
         * @return page of subgroups
         */
        public Page getSubgroupPage(Filter filter, FieldPartial<Partial.UserGroup> partial) {
            WebResource r = subResource;
            if (filter != null) {
                r = filter.apply(r);
            }
            r = FieldPartial.apply(r, partial);
            return prepare(r).get(Page.class);
        }

        /**
         * Add subgroup for current usergroup
         *
         * @param subgroup new subgroup
         * @return added subgroup
         */
        public UserGroupJSON addSubgroup(UserGroupJSON subgroup, FieldPartial<Partial.UserGroup> partial) {
            WebResource r = FieldPartial.apply(subResource, partial);
            return prepare(r).post(UserGroupJSON.class, subgroup);
        }

        /**
         * Get subgroup for current user group
         *
         * @param subgroupId key of subgroup
         * @param partial    to get partial entity that contains only specified fields
         *                   (if specified fields is empty, then all fields will be retrieved)
         * @return subgroup
         */
        public UserGroupJSON getSubgroup(String subgroupId, FieldPartial<Partial.UserGroup> partial) {
            // There is no 404 handling here. A missing subgroup throws UniformInterfaceException
            // rather than returning null.
            WebResource r = FieldPartial.apply(subResource, partial);
            return prepare(r.path(subgroupId)).get(UserGroupJSON.class);
        }

        /**
         * Remove subgroup from current user group
         *
         * @param subgroupId key of subgroup
         */
        public void removeSubgroup(String subgroupId) {
            // Detaches the subgroup from this group at usergroups/{id}/subgroups/{subgroupId}. An
            // error status is thrown.
            prepare(subResource.path(subgroupId)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }

        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso({BasePage.class})
        public static class Page extends BasePage<UserGroupJSON> {
            @XmlElement(name = "subgroups")
            private List<UserGroupJSON> subgroups;

            public List<UserGroupJSON> getSubgroups() {
                return getItems();
            }

            @Override
            public List<UserGroupJSON> getItems() {
                // A fresh empty list stands in for a missing "subgroups" element.
                return subgroups != null ? subgroups : new ArrayList<UserGroupJSON>(0);
            }
        }

        public static class Filter extends BaseFilter<Filter> {
            private Filter() {
            }
        }
    }

    /**
     * Client class to manage accounts - usergroups/{id}/users.
     */
    public static class UserClient {
        private WebResource subResource;

        /**
         * Private. It is reached only through getUsersClient, with the URI usergroups/{id}/users.
         */
        private UserClient(WebResource idResource) {
            subResource = idResource.path("users");
        }

        /**
         * Gets page of users for current usergroup.
         *
         * @param filter  to filter data
         * @param partial to get partial entity that contains only specified fields
         *                (if specified fields is empty, then all fields will be retrieved)
         * @return page of users
         */
        public Page getUserPage(Filter filter, FieldPartial<Partial.User> partial) {
            WebResource r = subResource;
            if (filter != null) {
                r = filter.apply(r);
            }
            r = FieldPartial.apply(r, partial);
            return prepare(r).get(Page.class);
        }

        /**
         * Add user for current usergroup
         *
         * @param user new user
         * @return added user
         */
        public UserJSON addUser(UserJSON user, FieldPartial<Partial.User> partial) {
            WebResource r = FieldPartial.apply(subResource, partial);
            // Posts the user to this group's users collection and returns the server's response
            // body read as UserJSON.
            return prepare(r).post(UserJSON.class, user);
        }

        /**
         * Get user for current user group
         *
         * @param userId  user key
         * @param partial to get partial entity that contains only specified fields
         *                (if specified fields is empty, then all fields will be retrieved)
         * @return user
         */
        public UserJSON getUser(String userId, FieldPartial<Partial.User> partial) {
            WebResource r = FieldPartial.apply(subResource, partial);
            // There is no 404 handling here. A user missing from the group throws
            // UniformInterfaceException rather than returning null.
            return prepare(r.path(userId)).get(UserJSON.class);
        }

        /**
         * Remove current user from user group
         *
         * @param userId user key
         */
        public void removeUser(String userId) {
            // Removes the user from this group at usergroups/{id}/users/{userId}. An error status
            // is thrown.
            prepare(subResource.path(userId)).delete();
        }

        private static WebResource.Builder prepare(WebResource resource) {
            return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
        }

        @XmlRootElement(name = "page")
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlSeeAlso({BasePage.class})
        public static class Page extends BasePage<UserJSON> {
            @XmlElement(name = "users")
            private List<UserJSON> users;

            public List<UserJSON> getUsers() {
                return getItems();
            }

            @Override
            public List<UserJSON> getItems() {
                // A fresh empty list stands in for a missing "users" element.
                return users != null ? users : new ArrayList<UserJSON>(0);
            }
        }

        public static class Filter extends BaseFilter<Filter> {
            private Filter() {
            }
        }
    }
}
