/*
 * A Jersey client filter that adds an Authorization header carrying a hub OAuth2 token to outgoing
 * requests once a token source is set. createTokenSource checks the service credentials and asks
 * the hub for its scope with a GET to rest/oauth2/target. It then wraps an OAuth2AccessTokenLoader
 * for that scope in a HubTokenSource. It returns the source without installing it, so
 * setTokenSource must be called before handle uses it. Hub calls go through the separate
 * oauthAPIClient, whose timeouts the two setters change.
 */
package jetbrains.jetpass.client.accounts;

import com.intellij.hub.auth.oauth2.consumer.HubTokenSource;
import com.intellij.hub.auth.request.Header;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.ClientFilter;

public class OAuthClientFilter extends ClientFilter {

    private Client oauthAPIClient;
    private HubTokenSource tokenSource;

    public OAuthClientFilter(Client oauthAPIClient) {
        this.oauthAPIClient = oauthAPIClient;
    }

    public HubTokenSource getTokenSource() {
        return tokenSource;
    }

    public void setTokenSource(HubTokenSource tokenSource) {
        this.tokenSource = tokenSource;
    }

    public HubTokenSource createTokenSource(String hubBaseURL, String serviceId, String serviceSecret) {
        if (serviceId == null || serviceId.length() == 0) {
            throw new IllegalArgumentException("Service ID can't be empty");
        }
        if (serviceSecret == null || serviceSecret.length() == 0) {
            throw new IllegalArgumentException("Service Secret can't be empty");
        }
        // The scope lookup is a network call made here, so a failing hub makes token-source
        // creation fail rather than a later request.
        String scope = getHubScope(hubBaseURL);
        WebResource hubResource = getHubRestResource(hubBaseURL);
        return new HubTokenSource(OAuth2AccessTokenLoader.create(hubResource, scope, serviceId, serviceSecret));
    }

    public String getHubScope(String hubBaseURL) {
        return getHubRestResource(hubBaseURL).path("oauth2").path("target").get(String.class);
    }

    private WebResource getHubRestResource(String hubBaseURL) {
        // One trailing slash is dropped, so both base/ and base resolve to base/rest.
        if (hubBaseURL.endsWith("/"))
            hubBaseURL = hubBaseURL.substring(0, hubBaseURL.length() - 1);
        return oauthAPIClient.resource(hubBaseURL).path("rest");
    }

    public void setConnectTimeout(Integer connectTimeout) {
        oauthAPIClient.setConnectTimeout(connectTimeout);
    }

    public void setReadTimeout(Integer readTimeout) {
        oauthAPIClient.setReadTimeout(readTimeout);
    }

    @Override
    public ClientResponse handle(ClientRequest request) throws ClientHandlerException {
        // Without a token source, requests pass through unchanged; putSingle replaces any
        // Authorization header already present.
        if (tokenSource != null) {
            Header authHeader = Header.authorization(tokenSource.get());
            request.getHeaders().putSingle(authHeader.getName(), authHeader.getValue());
        }
        return this.getNext().handle(request);
    }
}
