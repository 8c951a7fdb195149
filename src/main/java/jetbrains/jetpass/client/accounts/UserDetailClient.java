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

/**
 * Client class to manage accounts - userdetails.
 */
public class UserDetailClient {
    /**
     * Points at rootResource/userdetails. It is set once here, and every request builds a new
     * WebResource from it, because path() returns a new resource.
     */
    private WebResource resource;

    /**
     * Constructs {@code UserDetailClient}.<br/>
     * <p/>
     * <b>Usage:</b><br/>
     * <pre> WebResource root = client.resource("/rest");<br/>
     * UserDetailClient userDetails = new UserDetailClient(root);</pre>
     *
     * @param rootResource web resource to add 'userdetails' path
     */
    public UserDetailClient(WebResource rootResource) {
        resource = rootResource.path("userdetails");
    }

    /**
     * Gets page of all userdetails.
     *
     * @param filter  to filter data
     * @param partial to get partial entity that contains only specified fields
     *                (if specified fields is empty, then all fields will be retrieved)
     * @return page of all userdetails
     */
    public Page getUserDetailPage(Filter filter, FieldPartial<Partial.Details> partial) {
        WebResource r = resource;
        // The filter is optional. With null, the whole collection is requested with only the
        // partial applied.
        if (filter != null) {
            r = filter.apply(r);
        }
        r = FieldPartial.apply(r, partial);
        return prepare(r).get(Page.class);
    }

    public DetailsJSON createUserDetail(DetailsJSON userDetail, FieldPartial<Partial.Details> partial) {
        WebResource r = FieldPartial.apply(resource, partial);
        return prepare(r).post(DetailsJSON.class, userDetail);
    }

    /**
     * Gets user details by key
     *
     * @param id      user details key
     * @param partial to get partial entity that contains only specified fields
     *                (if specified fields is empty, then all fields will be retrieved)
     * @return user details or null if it does not exist
     */
    public DetailsJSON getUserDetail(String id, FieldPartial<Partial.Details> partial) {
        return get(null, id, partial);
    }

    /**
     * When byproperty is given it becomes a segment before key. This class always passes null, so
     * the URI is userdetails/{key}.
     */
    private DetailsJSON get(String byproperty, String key, FieldPartial<Partial.Details> partial) {
        WebResource r = resource;
        if (byproperty != null) {
            r = r.path(byproperty);
        }
        r = r.path(key);
        r = FieldPartial.apply(r, partial);
        try {
            return prepare(r).get(DetailsJSON.class);
        } catch (UniformInterfaceException ex) {
            // Only 404 is turned into null, so a missing key reads as absence. Any other error
            // status is rethrown to the caller unchanged.
            if (ex.getResponse().getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
                return null;
            } else {
                throw ex;
            }
        }
    }

    public void deleteUserDetail(String id) {
        prepare(path(id)).delete();
    }

    /**
     * The update is a POST to userdetails/{id}, not a PUT. Any response body is discarded, and an
     * error status surfaces as UniformInterfaceException.
     */
    public void updateUserDetail(String id, DetailsJSON details) {
        prepare(path(id)).post(details);
    }

    public QueryAssistJSON queryAssist(String query, Integer caret, FieldPartial<Partial.QueryAssist> fields) {
        WebResource r = FieldPartial.apply(resource, fields);

        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
        // A null query or caret is left out of the request entirely. A caret of 12 is sent as
        // caret=12.
        if (query != null) {
            params.add("query", String.valueOf(query));
        }
        if (caret != null) {
            params.add("caret", String.valueOf(caret));
        }
        // The anonymous GenericType subclass keeps the response type available at runtime for
        // reading the body.
        return prepare(r.path("queryAssist").queryParams(params)).method("GET", new GenericType<QueryAssistJSON>() {
        });
    }

    private WebResource path(String id) {
        return resource.path(id);
    }

    public static Filter filter() {
        return new Filter();
    }

    /**
     * Content-Type and Accept are both JSON for every call, even GET and DELETE, which send no
     * body.
     */
    private static WebResource.Builder prepare(WebResource resource) {
        return resource.type(MediaType.APPLICATION_JSON_TYPE).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    @XmlRootElement(name = "page")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlSeeAlso({BasePage.class})
    public static class Page extends BasePage<DetailsJSON> {
        // This name must match the list element in the server's page. Otherwise the field stays
        // null and the page silently looks empty.
        @XmlElement(name = "userdetails")
        private List<DetailsJSON> userdetails;

        public List<DetailsJSON> getUserdetails() {
            return getItems();
        }

        @Override
        public List<DetailsJSON> getItems() {
            // A fresh empty list replaces a missing element, so callers never get null. Adding to
            // that list does not change the page.
            return userdetails != null ? userdetails : new ArrayList<DetailsJSON>(0);
        }
    }

    public static class Filter extends BaseFilter<Filter> {
        /**
         * Private, so instances come only from filter().
         */
        private Filter() {
        }
    }

}
