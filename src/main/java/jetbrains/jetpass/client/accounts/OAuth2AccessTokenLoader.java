/*
 * Fetches an OAuth2 access token by posting a client-credentials form to the hub's oauth2/token
 * endpoint with HTTP Basic authentication. The static factory builds the form (grant type and
 * scope) and the Basic credentials from the service id and secret, while the constructor fixes the
 * endpoint under the given REST resource. Each loadAccessToken call sends a new request and either
 * returns the access_token field or throws with the error fields from the response body.
 */
package jetbrains.jetpass.client.accounts;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException;
import com.intellij.hub.auth.oauth2.consumer.TokenLoader;
import com.intellij.hub.auth.request.Header;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.representation.Form;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import jetbrains.jetpass.oauth2.rest.dto.AccessTokenJSON;
import jetbrains.jetpass.oauth2.rest.dto.ErrorJSON;

public class OAuth2AccessTokenLoader implements TokenLoader {
    private final WebResource tokenPath;
    private final Map<String, List<String>> params;
    private final BasicAuthToken basicAuthToken;

    public OAuth2AccessTokenLoader(WebResource hubRest, Map<String, List<String>> params, BasicAuthToken authToken) {
        // The token endpoint is resolved once, so a resource at base/rest becomes
        // base/rest/oauth2/token.
        tokenPath = hubRest.path("oauth2").path("token");
        this.params = params;
        basicAuthToken = authToken;
    }

    @Override
    public String loadAccessToken() {
        WebResource.Builder request = tokenPath.accept(MediaType.APPLICATION_JSON_TYPE).type(MediaType.APPLICATION_FORM_URLENCODED_TYPE);
        Header basicAuthHeader = Header.authorization(basicAuthToken);
        request.header(basicAuthHeader.getName(), basicAuthHeader.getValue());
        final ClientResponse response = request.post(ClientResponse.class, params);
        final int statusCode = response.getClientResponseStatus().getStatusCode();
        // Only 200 counts as success; any other status, including another 2xx such as 201, is
        // parsed as an ErrorJSON and turned into an OAuth2TokenLoadException.
        if (statusCode != 200) {
            ErrorJSON error = response.getEntity(ErrorJSON.class);
            throw new OAuth2TokenLoadException(error.getError(), error.getError_description(), error.getError_uri());
        }
        AccessTokenJSON token = response.getEntity(AccessTokenJSON.class);
        return token.getAccess_token();
    }

    public static OAuth2AccessTokenLoader create(WebResource hubResource, String scope, String serviceId, String serviceSecret) {
        Form form = new Form();
        form.putSingle("grant_type", "client_credentials");
        form.putSingle("scope", scope);
        return new OAuth2AccessTokenLoader(hubResource, form, new BasicAuthToken(serviceId, serviceSecret));
    }
}
