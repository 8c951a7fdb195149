/*
 * Sets up a Jersey client for the HUB REST API and hands out per-area clients that all share one
 * root resource under the base URL's rest path. Both Jersey clients built in the constructor carry
 * a Jackson provider and a JAXB context resolver, and the main client also sends its requests
 * through an OAuth filter that holds the current service token source. Callers set the base URL
 * first and the service credentials second, because changing the URL drops the token source and
 * the service id. checkServiceCredentials runs URL, reachability, token and service-lookup checks
 * in turn and maps the first failure to a status.
 */
package jetbrains.jetpass.client.accounts;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;
import com.intellij.hub.auth.oauth2.consumer.HubTokenSource;
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException;
import com.intellij.hub.auth.oauth2.error.AccessTokenErrorCode;
import com.intellij.hub.auth.oauth2.error.OAuthTokenErrorCode;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import jetbrains.jetpass.auth.module.core.rest.client.json.CoreuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.EmailuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.ShapasswordJSON;
import jetbrains.jetpass.auth.module.jba.rest.client.json.JbadetailsJSON;
import jetbrains.jetpass.auth.module.jira.rest.client.json.JiradetailsJSON;
import jetbrains.jetpass.auth.module.jive.rest.client.json.JivedetailsJSON;
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapdetailsJSON;
import jetbrains.jetpass.auth.module.openid.rest.client.json.OpeniddetailsJSON;
import jetbrains.jetpass.client.resource.OAuth2RequestValidator;
import jetbrains.jetpass.oauth2.rest.dto.ErrorJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.JabberJSON;
import jetbrains.jetpass.rest.dto.PermissionJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.SpaceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

public class AccountsClient {
    /**
     * Twelve DTO classes that go into every JAXB context the resolver builds and are registered as
     * Jackson subtypes, so polymorphic user-detail and password payloads can be read; the initial
     * capacity matches that count.
     */
    private static final Set<Class> STATIC_CONTEXT = new HashSet<>(12);

    static {
        STATIC_CONTEXT.add(EmailJSON.class);
        STATIC_CONTEXT.add(JabberJSON.class);
        STATIC_CONTEXT.add(CoreuserdetailsJSON.class);
        STATIC_CONTEXT.add(LoginuserdetailsJSON.class);
        STATIC_CONTEXT.add(EmailuserdetailsJSON.class);
        STATIC_CONTEXT.add(PlainpasswordJSON.class);
        STATIC_CONTEXT.add(ShapasswordJSON.class);
        STATIC_CONTEXT.add(LdapdetailsJSON.class);
        STATIC_CONTEXT.add(JiradetailsJSON.class);
        STATIC_CONTEXT.add(JivedetailsJSON.class);
        STATIC_CONTEXT.add(JbadetailsJSON.class);
        STATIC_CONTEXT.add(OpeniddetailsJSON.class);
    }

    /**
     * Holds a trailing slash when non-empty; token sources are created against it, so it must be
     * set before credentials.
     */
    private String baseURL;
    private final Client client;
    private String clientServiceId;
    /**
     * Base URL plus rest, or null while no base URL is set; every sub-client getter builds on it.
     */
    private WebResource rootResource;
    private final OAuthClientFilter authClientFilter;
    /**
     * Kept only for the getters; the setters push the values into both the client and the filter.
     */
    private Integer connectTimeout;
    private Integer readTimeout;
    private final OAuth2RequestValidator validator;

    /**
     * Adds both providers to the caller's config class set before any client is created, so the
     * main client and the filter's own client both serialize with them. The filter gets a separate
     * Client with no filter attached, so whatever it sends through that client does not pass
     * through the filter again.
     */
    protected AccountsClient(ClientConfig config) {
        Set<Class<?>> classes = config.getClasses();
        classes.add(JacksonProvider.class);
        classes.add(JAXBContextResolver.class);
        client = Client.create(config);

        this.authClientFilter = new OAuthClientFilter(Client.create(config));
        client.addFilter(authClientFilter);

        // The validator is handed this client before any base URL has been set.
        this.validator = new OAuth2RequestValidator(this);
    }

    public AccountsClient(String baseUrl, ClientConfig config) {
        this(config);
        setBaseURL(baseUrl);
    }

    public AccountsClient(URL baseUrl, ClientConfig config) {
        this(baseUrl.toString(), config);
    }

    /**
     * No base URL is set, so getRootResource throws until setBaseURL is called.
     */
    public AccountsClient() {
        this(new DefaultClientConfig());
    }

    public AccountsClient(String baseURL, Integer connectTimeout, Integer readTimeout) {
        this();
        setBaseURL(baseURL);
        setConnectTimeout(connectTimeout);
        setReadTimeout(readTimeout);
    }

    public AccountsClient(URL baseURL, Integer connectTimeout, Integer readTimeout) {
        this(baseURL.toString(), connectTimeout, readTimeout);
    }

    /**
     * The token source is built from the current baseURL, so a later setBaseURL call discards
     * these credentials.
     */
    public void setServiceCredentials(String serviceId, String serviceSecret) {
        authClientFilter.setTokenSource(createHubTokenSource(serviceId, serviceSecret));
        clientServiceId = serviceId;
    }

    public void clearServiceCredentials() {
        authClientFilter.setTokenSource(null);
        clientServiceId = null;
    }

    public String getClientServiceId() {
        return clientServiceId;
    }

    public HubTokenSource createHubTokenSource(String serviceId, String serviceSecret) {
        return authClientFilter.createTokenSource(baseURL, serviceId, serviceSecret);
    }

    /**
     * Returns the first failing check in this order: empty URL, malformed URL, HUB unreachable, no
     * credentials, token cannot be loaded, service lookup fails. OK is returned only when a token
     * loads and a service with clientServiceId is found.
     */
    public ServiceCredentialsValidationResult checkServiceCredentials() {
        if (baseURL == null || baseURL.length() == 0) {
            return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.EMPTY_URL);
        }
        try {
            new URL(baseURL);
        } catch (MalformedURLException e) {
            return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.MALFORMED_URL);
        }
        try {
            // Probes whether HUB answers at all; the returned scope is not used. A
            // UniformInterfaceException means a response came back with an error status, so the
            // host is reachable but the URL is wrong.
            authClientFilter.getHubScope(baseURL);
        } catch (UniformInterfaceException e) {
            return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.WRONG_URL, e.getMessage());
        } catch (RuntimeException e) {
            // unwrap runtime wrappers down to the underlying cause
            Throwable t = e;
            // Example: a ClientHandlerException wrapping a ConnectException stops at the
            // ConnectException and yields CANT_CONNECT. The self-reference test prevents an
            // endless loop, and unrecognised causes also fall back to CANT_CONNECT.
            while(t instanceof RuntimeException && t.getCause() != null && t.getCause() != t) {
                t = t.getCause();
            }
            ServiceCredentialsValidationResult.Status status;
            if (t instanceof UnknownHostException) {
                status = ServiceCredentialsValidationResult.Status.UNKNOWN_HOST;
            } else if (t instanceof ConnectException) {
                status = ServiceCredentialsValidationResult.Status.CANT_CONNECT;
            } else if (t instanceof SocketTimeoutException) {
                status = ServiceCredentialsValidationResult.Status.TIMEOUT;
            } else {
                status = ServiceCredentialsValidationResult.Status.CANT_CONNECT;
            }
            return new ServiceCredentialsValidationResult(status, t.getMessage());
        }
        // Null after clearServiceCredentials or after any setBaseURL.
        HubTokenSource tokenSource = authClientFilter.getTokenSource();
        if (tokenSource == null) {
            return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.SERVICE_CREDENTIALS_UNDEFINED);
        }
        try {
            // Forces a token load; a failure surfaces as the OAuth2TokenLoadException handled
            // below.
            tokenSource.get();
            try {
                // Asks only for the VERIFIED field; a null result means HUB has no service with
                // this id.
                ServiceJSON theService = getServiceClient().getService(clientServiceId, Partial.service(Partial.Service.VERIFIED));
                if (theService == null) {
                    return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.SERVICE_NOT_REGISTERED, "Service was not found in HUB");
                } else {
                    return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.OK);
                }
            } catch (UniformInterfaceException ex) {
                try {
                    // A parsable error body decides the status: a matching code gives not
                    // registered or not verified, and any other code gives OTHER with the server's
                    // description. If the body cannot be read, the HTTP status decides instead:
                    // 403 means not verified, anything else CANT_CONNECT.
                    ErrorJSON error = ex.getResponse().getEntity(ErrorJSON.class);
                    if (error != null) {
                        if (isInvalidClientError(error.getError(), AccessTokenErrorCode.INVALID_CLIENT.getASCIICode())) {
                            return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.SERVICE_NOT_REGISTERED);
                        }
                        if (isUnauthorizedClientError(error.getError(), AccessTokenErrorCode.UNAUTHORIZED_CLIENT.getASCIICode())) {
                            return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.SERVICE_NOT_VERIFIED);
                        }
                        return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.OTHER, error.getError_description());
                    }
                } catch (ClientHandlerException e) {
                    // response body could not be read as an error description
                }
                if (ex.getResponse().getClientResponseStatus() == ClientResponse.Status.FORBIDDEN) {
                    return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.SERVICE_NOT_VERIFIED);
                }
                return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.CANT_CONNECT, ex.getMessage());
            }
        } catch (OAuth2TokenLoadException e) {
            ServiceCredentialsValidationResult.Status status;
            String message;
            // INVALID_CLIENT means the service id is unknown and INVALID_GRANT means the secret is
            // wrong. Any other OAuth error is still reported as not registered, with the raw code
            // placed in the message.
            if (isOAuthInvalidClientError(e.getError(), OAuthTokenErrorCode.INVALID_CLIENT.getASCIICode())) {
                status = ServiceCredentialsValidationResult.Status.SERVICE_NOT_REGISTERED;
                message = "Service is not registered in HUB: " + e.getDescription();
            } else if (isInvalidGrantError(e.getError(), OAuthTokenErrorCode.INVALID_GRANT.getASCIICode())) {
                status = ServiceCredentialsValidationResult.Status.SERVICE_WRONG_SECRET;
                message = "Service secret is invalid: " + e.getDescription();
            } else {
                status = ServiceCredentialsValidationResult.Status.SERVICE_NOT_REGISTERED;
                message = e.getError() + ": " + e.getDescription();
            }
            return new ServiceCredentialsValidationResult(status, message);
        } catch (Exception e) {
            return new ServiceCredentialsValidationResult(ServiceCredentialsValidationResult.Status.CANT_CONNECT, e.getMessage());
        }
    }

    public String getBaseURL() {
        return baseURL;
    }

    /**
     * A non-empty URL gains a trailing slash, so host/hub becomes host/hub/ and the root resource
     * becomes host/hub/rest. An empty string is stored as is, and null clears the root resource.
     * Credentials are dropped in every case because the token source is tied to the old URL.
     */
    public void setBaseURL(String baseURL) {
        if (baseURL == null) {
            rootResource = null;
        } else {
            if (baseURL.length() > 0 && !baseURL.endsWith("/")) {
                 baseURL += "/";
            }
            rootResource = client.resource(baseURL).path("rest");
        }
        this.baseURL = baseURL;

        authClientFilter.setTokenSource(null);
        clientServiceId = null;
    }

    public WebResource getRootResource() {
        if (rootResource == null) {
            throw new IllegalStateException("HUB base URL is not defined");
        }
        return rootResource;
    }

    public Client getClient() {
        return client;
    }

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Applied to the main client and to the filter so both use the same limit; setReadTimeout
     * below does the same.
     */
    public void setConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
        client.setConnectTimeout(connectTimeout);
        authClientFilter.setConnectTimeout(connectTimeout);
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
        client.setReadTimeout(readTimeout);
        authClientFilter.setReadTimeout(readTimeout);
    }

    /**
     * Each call returns a new sub-client rooted at rootResource; the getters below work the same
     * way.
     */
    public UserClient getUserClient() {
        return new UserClient(rootResource);
    }

    public UserGroupClient getUserGroupClient() {
        return new UserGroupClient(rootResource);
    }

    public AuthProviderClient getAuthProviderClient() {
        return new AuthProviderClient(rootResource);
    }

    public ServiceClient getServiceClient() {
        return new ServiceClient(rootResource);
    }

    public RoleClient getRoleClient() {
        return new RoleClient(rootResource);
    }
    
    public SpaceClient getSpaceClient() {
        return new SpaceClient(rootResource);
    }

    public ResourceClient getResourceClient() {
        return new ResourceClient(rootResource);
    }
    
    public PermissionClient getPermissionClient() {
        return new PermissionClient(rootResource);
    }

    public SpaceRoleClient getSpaceRoleClient() {
        return new SpaceRoleClient(rootResource);
    }

    public UserDetailClient getUserDetailClient() {
        return new UserDetailClient(rootResource);
    }

    /**
     * Built from the web base URL, not the rest root. For example, base host/hub/ and id 42 give
     * host/hub/jpapuser/42. The id goes through a template, so UriBuilder encodes it; the other
     * URL builders follow the same pattern.
     */
    public String getUserProfileURL(String userId) {
        return UriBuilder.fromUri(getBaseURL()).path("jpapuser").path("{userId}").build(userId).toString();
    }

    public String getGroupURL(String groupId) {
        return UriBuilder.fromUri(getBaseURL()).path("jpapusergroup").path("{groupId}").build(groupId).toString();
    }

    /**
     * The wikiMessage query parameter is added only when it is non-null.
     */
    public String getServiceURL(String serviceId, String wikiMessage) {
        UriBuilder builder = UriBuilder.fromUri(getBaseURL());
        builder.path("service").path("{serviceId}");
        if (wikiMessage != null) {
            builder.queryParam("wikiMessage", wikiMessage);
        }
        return builder.build(serviceId).toString();
    }

    public String getSpaceURL(String spaceId) {
        return UriBuilder.fromUri(getBaseURL()).path("jpapspace").path("{spaceId}").build(spaceId).toString();
    }

    public String getRoleURL(String roleId) {
        return UriBuilder.fromUri(getBaseURL()).path("jpaprole").path("{roleId}").build(roleId).toString();
    }

    public UserJSON getGuest(Partial<Partial.User> partial) {
        UserClient userClient = getUserClient();
        return userClient.guest(partial);
    }

    public OAuth2RequestValidator getOAuthRequestValidator() {
        return validator;
    }

    /**
     * The query embeds both ids, so user u1 and permission p1 give accessible(for: {u1}, with:
     * {p1}). The spaces of the single page fetched are returned.
     */
    public Iterable<SpaceJSON> getAccessibleSpaces(UserJSON user, PermissionJSON permission, Partial<Partial.Space> partial) {
        final SpaceClient spaceClient = getSpaceClient();
        final String query = String.format("accessible(for: {%s}, with: {%s})", user.getId(), permission.getId());
        final SpaceClient.Page spacePage = spaceClient.getSpacePage(SpaceClient.filter().top(-1).query(query), partial);
        return spacePage.getSpaces();
    }

    /**
     * Null-safe equality: true when both values are null or the first equals the second. The three
     * helpers below are identical.
     */
    private static boolean isInvalidClientError(Object that, Object aThat) {
        return that != null ? that.equals(aThat) : aThat == null;
    }

    private static boolean isUnauthorizedClientError(Object that, Object aThat) {
        return that != null ? that.equals(aThat) : aThat == null;
    }

    private static boolean isOAuthInvalidClientError(Object that, Object aThat) {
        return that != null ? that.equals(aThat) : aThat == null;
    }

    private static boolean isInvalidGrantError(Object that, Object aThat) {
        return that != null ? that.equals(aThat) : aThat == null;
    }

    public static class JAXBContextResolver implements ContextResolver<JAXBContext> {

        public JAXBContextResolver() {
        }

        /**
         * Builds a new natural-notation JSON context on each call from the twelve shared classes
         * plus the requested one. toArray fills the first twelve slots of the 13-slot array and
         * nulls slot 12, which clazz then overwrites. The thread's context class loader is
         * switched to this class's loader while the context is created and is restored in finally.
         * On JAXBException the stack trace is printed and null is returned.
         */
        public JAXBContext getContext(Class<?> clazz) {
            ClassLoader original = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(JAXBContextResolver.this.getClass().getClassLoader());
                int staticSize = STATIC_CONTEXT.size();
                Class[] context = new Class[staticSize + 1];
                context = STATIC_CONTEXT.toArray(context);
                context[staticSize] = clazz;
                return new JSONJAXBContext(JSONConfiguration.natural().build(), context);
            } catch (JAXBException e) {
                e.printStackTrace();
            } finally {
                Thread.currentThread().setContextClassLoader(original);
            }
            return null;
        }
    }

    /**
     * Ignores unknown JSON properties and reads JAXB annotations first, with Jackson's own
     * annotations as fallback. It registers the same twelve classes as subtypes, so polymorphic
     * fields can be resolved.
     */
    @Provider
    public static class JacksonProvider extends JacksonJsonProvider {


        public JacksonProvider() {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setAnnotationIntrospector(
                    new AnnotationIntrospectorPair(
                            new JaxbAnnotationIntrospector(),
                            new JacksonAnnotationIntrospector()));
            mapper.registerSubtypes(STATIC_CONTEXT.toArray(new Class[STATIC_CONTEXT.size()]));
            setMapper(mapper);
        }
    }
}
