package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.AccountsServer.Answer;
import standin.AccountsServer.Request;

/**
 * STAND-IN of the accounts server's REST collections, for tests and the README example only:
 * pages with $top and query, create, get, byname, update and delete, each answer cut down to the
 * fields asked for.
 */
class Collections {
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
        if (path.size() == 1 && request.is("POST")) {
            return entity(collection, store.create(collection, (ObjectNode) request.body()), fields);
        }
        if (path.size() == 3 && "byname".equals(path.get(1)) && request.is("GET")) {
            return entity(collection, store.byField(collection, "name", path.get(2)), fields);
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
