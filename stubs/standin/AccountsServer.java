/*
 * Runs a small HTTP server on the loopback address that answers the REST calls under /rest/ from
 * records kept in memory, and signs and checks its own access tokens with a DSA key pair made
 * fresh at each start. Each request is wrapped in a Request and routed while holding the store's
 * lock, so calls run one at a time; its Answer is then written back, and any exception becomes a
 * 500 JSON error. The oauth2 and cas paths need no token. The import path and everything passed on
 * to the collections handler first need a valid, unexpired bearer token from a known, verified
 * service. Tokens come from the token call, which checks Basic client credentials, accepts the
 * client_credentials and password grants, and requires each scope entry to be a stored service id.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.intellij.hub.auth.oauth2.token.AccessTokenData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN of the accounts and sign-in server, for tests and the README example only; the real
 * server can't be had here. It answers the calls this library makes, on localhost, from what it
 * was sent and keeps in memory (see shared/STAND-IN.md).
 *
 * <p>Run alone: {@code AccountsServer [port] [admin service id] [admin secret]}.
 */
public class AccountsServer {
    public static final String OWN_SERVICE_ID = "accounts";
    public static final String DEFAULT_ADMIN_ID = "admin-service";
    public static final String DEFAULT_ADMIN_SECRET = "admin-secret";
    private static final int KEY_VERSION = 1;

    private final HttpServer http;
    private final KeyPair keys;
    final Store store = new Store();
    private final Cas cas = new Cas(this);
    private final Collections collections = new Collections(this);
    final String guestId;
    final String globalSpaceId;

    /** Lifetime of the tokens it grants; tests shorten it to see tokens renewed or expired. */
    public volatile int tokenTtlSeconds = 3600;
    /** How many tokens it has granted. */
    public final AtomicInteger tokensGranted = new AtomicInteger();

    public AccountsServer(int port, String adminId, String adminSecret) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        store.create("services", object("id", OWN_SERVICE_ID, "name", "Accounts")).put("verified", true);
        store.create("services", object("id", adminId, "name", "Admin", "secret", adminSecret)).put("verified", true);
        guestId = store.create("users", object("name", "guest")).get("id").asText();
        globalSpaceId = store.create("spaces", object("name", "Global", "key", "global")).get("id").asText();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/rest/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String adminId = args.length > 1 ? args[1] : DEFAULT_ADMIN_ID;
        String adminSecret = args.length > 2 ? args[2] : DEFAULT_ADMIN_SECRET;
        AccountsServer server = new AccountsServer(port, adminId, adminSecret);
        System.out.println("Stand-in accounts server at " + server.getBaseUrl());
        System.out.println("Admin service id: " + adminId + ", secret: " + adminSecret);
    }

    public String getBaseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Answer answer;
        try {
            synchronized (store) {
                answer = route(request);
            }
        } catch (Exception e) {
            answer = Answer.json(500, object("error", "server_error", "error_description", String.valueOf(e)));
        }
        answer.send(exchange);
    }

    private Answer route(Request request) throws Exception {
        List<String> path = request.path;
        if (path.isEmpty()) {
            return Answer.notFound();
        }
        if ("oauth2".equals(path.get(0))) {
            return oauth2(request);
        }
        if ("cas".equals(path.get(0))) {
            return cas.answer(request);
        }
        Answer refused = checkBearer(request);
        if (refused != null) {
            return refused;
        }
        if ("import".equals(path.get(0)) && path.size() == 2 && request.is("POST")) {
            return importEntities(path.get(1), request.body());
        }
        return collections.answer(request);
    }

    // OAuth2

    private Answer oauth2(Request request) throws Exception {
        String call = request.path.size() == 2 ? request.path.get(1) : "";
        if ("target".equals(call) && request.is("GET")) {
            return Answer.text(200, OWN_SERVICE_ID);
        }
        if ("key".equals(call) && request.is("GET")) {
            return Answer.text(200, KEY_VERSION + "." + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        }
        if ("token".equals(call) && request.is("POST")) {
            return token(request);
        }
        return Answer.notFound();
    }

    private Answer token(Request request) throws Exception {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith(BasicAuthToken.BASIC_PREFIX)) {
            return oauthError(400, "invalid_client", "Basic authorization of the client is missing");
        }
        BasicAuthToken client = BasicAuthToken.decodeHeader(authorization);
        ObjectNode service = store.get("services", client.getUsername());
        if (service == null) {
            return oauthError(400, "invalid_client", "Unknown client " + client.getUsername());
        }
        if (!client.getPassword().equals(service.path("secret").asText())) {
            return oauthError(400, "invalid_grant", "Wrong client secret");
        }
        Map<String, List<String>> form = Request.parseQuery(new String(request.bytes(), StandardCharsets.UTF_8));
        String grantType = Request.first(form, "grant_type");
        String user;
        if ("client_credentials".equals(grantType)) {
            user = client.getUsername();
        } else if ("password".equals(grantType)) {
            ObjectNode details = loginDetails(Request.first(form, "username"), Request.first(form, "password"));
            if (details == null) {
                return oauthError(400, "invalid_grant", "Wrong username or password");
            }
            user = details.path("user").asText();
        } else {
            return oauthError(400, "unsupported_grant_type", "Grant type " + grantType + " is not supported");
        }
        String scope = Request.first(form, "scope");
        String[] scopes = scope == null ? new String[0] : scope.trim().split(" +");
        for (String entry : scopes) {
            if (store.get("services", entry) == null) {
                return oauthError(400, "invalid_scope", entry + " is no service id");
            }
        }
        int ttl = tokenTtlSeconds;
        AccessTokenData data = new AccessTokenData(new Date(System.currentTimeMillis() + ttl * 1000L),
                client.getUsername(), user, scopes);
        Signature signature = Signature.getInstance("SHA1withDSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        AccessToken token = new AccessToken(data, KEY_VERSION, signature.sign());
        tokensGranted.incrementAndGet();
        ObjectNode answer = object("access_token", token.encode(), "token_type", AccessToken.BEARER_TYPE, "scope", scope);
        answer.put("expires_in", ttl);
        return Answer.json(200, answer);
    }

    /** Login details with that login and that plain password. */
    ObjectNode loginDetails(String login, String password) {
        for (ObjectNode details : store.all("userdetails")) {
            if (login != null && login.equals(details.path("login").asText(null))
                    && password != null && password.equals(details.path("password").path("value").asText(null))) {
                return details;
            }
        }
        return null;
    }

    /** Whom the request's bearer token names, or null when it is missing or not valid. */
    AccessToken bearer(Request request) {
        try {
            AccessToken token = AccessToken.decodeHeader(request.header("Authorization"));
            Signature signature = Signature.getInstance("SHA1withDSA");
            signature.initVerify(keys.getPublic());
            signature.update(token.getData().getBytes());
            return signature.verify(token.getSignature()) && !token.expired() ? token : null;
        } catch (Exception e) {
            return null;
        }
    }

    private Answer checkBearer(Request request) {
        AccessToken token = bearer(request);
        if (token == null) {
            return oauthError(401, "invalid_request", "A valid bearer token is required");
        }
        ObjectNode service = store.get("services", token.getClient());
        if (service == null) {
            return oauthError(401, "invalid_client", "Client " + token.getClient() + " is unknown");
        }
        if (!service.path("verified").asBoolean(false)) {
            return oauthError(403, "unauthorized_client", "Client " + token.getClient() + " is not verified");
        }
        return null;
    }

    private static Answer oauthError(int status, String error, String description) {
        return Answer.json(status, object("error", error, "error_description", description));
    }

    // Import

    private Answer importEntities(String kind, JsonNode bundle) {
        String collection = "users".equals(kind) ? "users" : "groups".equals(kind) ? "usergroups" : null;
        if (collection == null) {
            return Answer.notFound();
        }
        ObjectNode report = Store.JSON.createObjectNode();
        ArrayNode items = report.putArray("items");
        for (JsonNode entity : bundle.path(kind)) {
            String name = entity.path("name").asText(null);
            ObjectNode item = items.addObject();
            item.put("name", name);
            ObjectNode taken = name == null ? null : store.byField(collection, "name", name);
            if (taken != null) {
                item.put("id", taken.get("id").asText());
                item.put("error", "Name " + name + " is already taken");
            } else {
                item.put("id", store.create(collection, (ObjectNode) entity).get("id").asText());
            }
        }
        return Answer.json(200, report);
    }

    static ObjectNode object(String... namesAndValues) {
        ObjectNode node = Store.JSON.createObjectNode();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            node.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return node;
    }

    /** One request: its path under /rest/, decoded segment by segment, and its query. */
    static class Request {
        private final HttpExchange exchange;
        final List<String> path = new ArrayList<>();
        final List<String> rawPath;
        final Map<String, List<String>> query;
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawPath().substring("/rest/".length());
            rawPath = Arrays.asList(raw.split("/", -1));
            for (String segment : rawPath) {
                path.add(decode(segment.replace("+", "%2B")));
            }
            if (!path.isEmpty() && path.get(path.size() - 1).isEmpty()) {
                path.remove(path.size() - 1);
            }
            query = parseQuery(exchange.getRequestURI().getRawQuery());
        }

        String method() {
            return exchange.getRequestMethod();
        }

        boolean is(String method) {
            return method.equals(exchange.getRequestMethod());
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return first(query, name);
        }

        List<String> params(String name) {
            return query.getOrDefault(name, new ArrayList<>());
        }

        byte[] bytes() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            return body;
        }

        JsonNode body() throws IOException {
            byte[] bytes = bytes();
            return bytes.length == 0 ? Store.JSON.createObjectNode() : Store.JSON.readTree(bytes);
        }

        static Map<String, List<String>> parseQuery(String raw) {
            Map<String, List<String>> query = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return query;
            }
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String name = decode(equals < 0 ? pair : pair.substring(0, equals));
                String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
            return query;
        }

        static String first(Map<String, List<String>> values, String name) {
            List<String> list = values.get(name);
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    /** What goes back: a status, a content type and a body. */
    static class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        }

        static Answer json(int status, JsonNode body) {
            return new Answer(status, "application/json", body.toString());
        }

        static Answer text(int status, String body) {
            return new Answer(status, "text/plain; charset=utf-8", body);
        }

        static Answer notFound() {
            return json(404, object("error", "not_found"));
        }

        void send(HttpExchange exchange) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
