/*
 * Routes a REST call on the in-memory Store by its path and method. The collection must be one
 * that Store knows, and the fields parameter is parsed into nested maps first. From there the call
 * goes to one of several paths: a page of the collection, a special call (me, guest, global,
 * invite, merge or queryAssist), a create, a byname or byurl lookup, a sub-collection from the
 * SUBS table, or get, update or delete of one entity. Entity and page answers are rendered by
 * Store and then cut by select to the fields asked for, keeping "type". A page filters items by a
 * case-insensitive substring of their name, except for the accessible(for:, with:) query on
 * spaces. That query is worked out from the user's space roles, including those held through
 * groups and parent groups.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.intellij.hub.auth.oauth2.token.AccessToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AccountsServer.Answer;
import standin.AccountsServer.Request;

/**
 * STAND-IN of the accounts server's REST collections, for tests and the README example only:
 * pages with $top and query, create, get, byname, update and delete, sub-collections, queryAssist
 * and the special calls, each answer cut down to the fields asked for.
 */
class Collections {
    /** "collection/sub" -> the reference field of the collection's entity that holds the sub-collection */
    private static final Map<String, String> SUBS = new LinkedHashMap<>();
    private static final Pattern ACCESSIBLE = Pattern.compile("accessible\\(for: \\{(.*)\\}, with: \\{(.*)\\}\\)");

    static {
        SUBS.put("users/userdetails", "details");
        SUBS.put("users/roles", "roles");
        SUBS.put("users/groups", "groups");
        SUBS.put("usergroups/users", "users");
        SUBS.put("usergroups/roles", "roles");
        SUBS.put("usergroups/subgroups", "subgroups");
        SUBS.put("authproviders/autojoingroups", "autoJoinGroups");
        SUBS.put("services/roles", "roles");
        SUBS.put("roles/permissions", "permissions");
        SUBS.put("spaces/resources", "resources");
    }

    private final AccountsServer server;
    private final Store store;

    Collections(AccountsServer server) {
        this.server = server;
        this.store = server.store;
    }

    Answer answer(Request request) throws Exception {
        List<String> path = request.path;
        String collection = path.get(0);
        if (!Store.COLLECTIONS.contains(collection)) {
            return Answer.notFound();
        }
        Map<String, Object> fields = parseFields(request.param("fields"));
        if (path.size() == 1 && request.is("GET")) {
            return page(collection, collection, store.all(collection), request, fields);
        }
        Answer special = special(collection, request, fields);
        if (special != null) {
            return special;
        }
        if (path.size() == 1 && request.is("POST")) {
            return entity(collection, store.create(collection, (ObjectNode) request.body()), fields);
        }
        if (path.size() == 3 && "byname".equals(path.get(1)) && request.is("GET")) {
            return entity(collection, store.byField(collection, "name", path.get(2)), fields);
        }
        if (path.size() >= 3 && "authproviders".equals(collection) && "byurl".equals(path.get(1)) && request.is("GET")) {
            String url = Request.decode(String.join("/", request.rawPath.subList(2, request.rawPath.size())));
            return entity(collection, store.byField(collection, "serverUrl", url), fields);
        }
        if (path.size() >= 3 && store.get(collection, path.get(1)) != null && SUBS.containsKey(collection + "/" + path.get(2))) {
            return sub(collection, path.get(1), path.get(2), request, fields);
        }
        if (path.size() == 2) {
            String id = path.get(1);
            if (store.get(collection, id) == null) {
                return Answer.notFound();
            }
            if (request.is("GET")) {
                return entity(collection, store.get(collection, id), fields);
            }
            if (request.is("POST")) {
                store.setFields(collection, id, (ObjectNode) request.body());
                return entity(collection, store.get(collection, id), fields);
            }
            if (request.is("DELETE")) {
                store.delete(collection, id);
                return new Answer(204, "application/json", null);
            }
        }
        return Answer.notFound();
    }

    private Answer special(String collection, Request request, Map<String, Object> fields) throws Exception {
        if (request.path.size() != 2) {
            return null;
        }
        String call = collection + "/" + request.path.get(1) + " " + request.method();
        switch (call) {
            case "users/me GET":
                AccessToken token = server.bearer(request);
                if (token.getClient().equals(token.getUser())) {
                    ObjectNode service = store.get("services", token.getClient());
                    return Answer.json(200, AccountsServer.object("id", service.get("id").asText(), "name", service.path("name").asText()));
                }
                return entity("users", store.get("users", token.getUser()), fields);
            case "users/guest GET":
                return entity("users", store.get("users", server.guestId), fields);
            case "spaces/global GET":
                return entity("spaces", store.get("spaces", server.globalSpaceId), fields);
            case "users/invite POST":
                return invite(request, fields);
            case "users/merge POST":
                return merge(request, fields);
            default:
                return "queryAssist".equals(request.path.get(1)) && request.is("GET") ? queryAssist(collection, request, fields) : null;
        }
    }

    private Answer invite(Request request, Map<String, Object> fields) {
        ArrayNode invited = Store.JSON.createArrayNode();
        String group = request.param("group");
        for (String email : request.params("email")) {
            ObjectNode user = AccountsServer.object("name", email);
            user.putArray("contacts").add(AccountsServer.object("type", "EmailJSON", "email", email));
            String id = store.create("users", user).get("id").asText();
            if (group != null && store.get("usergroups", group) != null) {
                store.link("users", id, "groups", group);
            }
            invited.add(select(store.render("users", store.get("users", id)), fields));
        }
        return Answer.json(200, invited);
    }

    /**
     * The first user stays and takes the others' details, groups, roles and contacts; their ids
     * become its alias ids, and they are deleted.
     */
    private Answer merge(Request request, Map<String, Object> fields) throws Exception {
        JsonNode users = request.body();
        ObjectNode kept = store.get("users", users.path(0).path("id").asText(null));
        if (kept == null) {
            return Answer.notFound();
        }
        String keptId = kept.get("id").asText();
        for (int i = 1; i < users.size(); i++) {
            ObjectNode other = store.get("users", users.get(i).path("id").asText(null));
            if (other == null) {
                continue;
            }
            String otherId = other.get("id").asText();
            for (String field : new String[]{"details", "groups", "roles"}) {
                for (String target : Store.ids(other.get(field))) {
                    store.unlink("users", otherId, field, target);
                    store.link("users", keptId, field, target);
                }
            }
            ArrayNode contacts = kept.has("contacts") ? (ArrayNode) kept.get("contacts") : kept.putArray("contacts");
            other.path("contacts").forEach(contacts::add);
            ArrayNode aliases = kept.has("aliasIds") ? (ArrayNode) kept.get("aliasIds") : kept.putArray("aliasIds");
            aliases.add(otherId);
            store.delete("users", otherId);
        }
        if (request.param("visibleName") != null) {
            kept.put("name", request.param("visibleName"));
        }
        if (request.param("banned") != null) {
            kept.put("banned", Boolean.parseBoolean(request.param("banned")));
        }
        return entity("users", kept, fields);
    }

    /** One suggestion per name that starts with the word before the caret. */
    private Answer queryAssist(String collection, Request request, Map<String, Object> fields) {
        String query = request.param("query") == null ? "" : request.param("query");
        int caret = request.param("caret") == null ? query.length() : Integer.parseInt(request.param("caret"));
        int start = query.lastIndexOf(' ', caret - 1) + 1;
        String word = query.substring(start, caret);
        ObjectNode answer = AccountsServer.object("query", query);
        answer.put("caret", caret);
        answer.putArray("styleRanges");
        ArrayNode suggestions = answer.putArray("suggestions");
        for (ObjectNode item : store.all(collection)) {
            String name = item.path("name").asText(null);
            if (name != null && name.startsWith(word)) {
                ObjectNode suggestion = AccountsServer.object("option", name);
                suggestion.put("completionStart", start);
                suggestion.put("completionEnd", caret);
                suggestion.put("matchingStart", 0);
                suggestion.put("matchingEnd", word.length());
                suggestion.put("caret", start + name.length());
                suggestions.add(suggestion);
            }
        }
        return Answer.json(200, select(answer, fields));
    }

    /** c/{id}/sub and c/{id}/sub/{id2}: the entities the reference field links. */
    private Answer sub(String collection, String id, String sub, Request request, Map<String, Object> fields)
            throws Exception {
        String field = SUBS.get(collection + "/" + sub);
        String target = store.referenceTarget(collection, field);
        List<String> linked = Store.ids(store.get(collection, id).get(field));
        if (request.path.size() == 3 && request.is("GET")) {
            List<ObjectNode> items = new ArrayList<>();
            for (String it : linked) {
                if (store.get(target, it) != null) {
                    items.add(store.get(target, it));
                }
            }
            return page(target, sub, items, request, fields);
        }
        if (request.path.size() == 3 && request.is("POST")) {
            String added = store.resolve(target, (ObjectNode) request.body());
            store.link(collection, id, field, added);
            return entity(target, store.get(target, added), fields);
        }
        if (request.path.size() != 4 || !linked.contains(request.path.get(3))) {
            return Answer.notFound();
        }
        String other = request.path.get(3);
        if (request.is("DELETE")) {
            store.unlink(collection, id, field, other);
            return new Answer(204, "application/json", null);
        }
        return entity(target, store.get(target, other), fields);
    }

    private Answer entity(String collection, ObjectNode entity, Map<String, Object> fields) {
        if (entity == null) {
            return Answer.notFound();
        }
        return Answer.json(200, select(store.render(collection, entity), fields));
    }

    /** {"name": [items]}, filtered by query and cut to $top (absent or -1: all). */
    private Answer page(String collection, String name, Iterable<ObjectNode> items, Request request,
                        Map<String, Object> fields) {
        int top = request.param("$top") == null ? -1 : Integer.parseInt(request.param("$top"));
        String query = request.param("query");
        Matcher accessible = query == null ? null : ACCESSIBLE.matcher(query);
        if (accessible != null && accessible.matches() && "spaces".equals(collection)) {
            items = accessibleSpaces(accessible.group(1), accessible.group(2));
            query = null;
        }
        ObjectNode page = Store.JSON.createObjectNode();
        ArrayNode list = page.putArray(name);
        for (ObjectNode item : items) {
            if (top >= 0 && list.size() >= top) {
                break;
            }
            if (query == null || matches(item, query)) {
                list.add(select(store.render(collection, item), fields));
            }
        }
        return Answer.json(200, page);
    }

    /**
     * The spaces where the user, in person or through a group or its parent groups, holds a space
     * role whose role has the permission; a space role in the global space reaches every space.
     */
    private List<ObjectNode> accessibleSpaces(String userId, String permissionId) {
        ObjectNode user = store.get("users", userId);
        List<String> spaceRoles = new ArrayList<>();
        if (user != null) {
            spaceRoles.addAll(Store.ids(user.get("roles")));
            for (String groupId : Store.ids(user.get("groups"))) {
                for (ObjectNode group = store.get("usergroups", groupId); group != null;
                     group = store.get("usergroups", group.path("parent").asText(null))) {
                    spaceRoles.addAll(Store.ids(group.get("roles")));
                }
            }
        }
        Set<String> spaces = new HashSet<>();
        for (String spaceRoleId : spaceRoles) {
            ObjectNode spaceRole = store.get("spaceroles", spaceRoleId);
            ObjectNode role = spaceRole == null ? null : store.get("roles", spaceRole.path("role").asText(null));
            if (role != null && Store.ids(role.get("permissions")).contains(permissionId)) {
                spaces.add(spaceRole.path("space").asText());
            }
        }
        List<ObjectNode> accessible = new ArrayList<>();
        for (ObjectNode space : store.all("spaces")) {
            if (spaces.contains(space.get("id").asText()) || spaces.contains(server.globalSpaceId)) {
                accessible.add(space);
            }
        }
        return accessible;
    }

    private boolean matches(ObjectNode item, String query) {
        String name = item.path("name").asText("");
        return name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /**
     * "a,b,c(d,e)" as a map from field name to the map of its sub-fields (null for all of them).
     */
    static Map<String, Object> parseFields(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ',';
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String field = text.substring(start, i).trim();
                int open = field.indexOf('(');
                if (open < 0) {
                    fields.put(field, null);
                } else {
                    fields.put(field.substring(0, open), parseFields(field.substring(open + 1, field.length() - 1)));
                }
                start = i + 1;
            }
        }
        return fields;
    }

    /**
     * Just the fields asked for, recursively. The "type" of a polymorphic entity always stays, so
     * that it is read back as its own class.
     */
    @SuppressWarnings("unchecked")
    static JsonNode select(JsonNode node, Map<String, Object> fields) {
        if (fields == null) {
            return node;
        }
        if (node.isArray()) {
            ArrayNode list = Store.JSON.createArrayNode();
            for (JsonNode item : node) {
                list.add(select(item, fields));
            }
            return list;
        }
        if (!node.isObject()) {
            return node;
        }
        ObjectNode selected = Store.JSON.createObjectNode();
        if (node.has("type")) {
            selected.set("type", node.get("type"));
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (node.has(field.getKey())) {
                selected.set(field.getKey(), select(node.get(field.getKey()), (Map<String, Object>) field.getValue()));
            }
        }
        return selected;
    }
}
