package jetbrains.jetpass.client;

import com.sun.jersey.api.client.WebResource;

/**
 * Page filter: how many items at most ("$top", -1 for all) and a query the items must match.
 * Only the values that were set are sent.
 */
public class BaseFilter<T extends BaseFilter<T>> {
    private Integer top;
    private String query;

    @SuppressWarnings("unchecked")
    public T top(int top) {
        this.top = top;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T query(String query) {
        this.query = query;
        return (T) this;
    }

    public WebResource apply(WebResource resource) {
        if (top != null) {
            resource = resource.queryParam("$top", String.valueOf(top));
        }
        if (query != null) {
            resource = resource.queryParam("query", query);
        }
        return resource;
    }
}
