/*
 * Keeps each collection in memory as an insertion-ordered map from id to a JSON object. Reference
 * fields hold ids and are listed per collection in REFERENCES, while INVERSE pairs the fields that
 * link two entities from both sides. create gives an entity a random UUID when it has no id, then
 * hands it to setFields. setFields replaces a reference's old links and turns nested objects into
 * ids by finding or creating them. link and unlink update both sides of a pair. A field holds a
 * list or a single id according to its name. render answers an entity with its references replaced
 * by the referenced entities, one level deep, leaving out ids of entities that are gone.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN of the accounts server's storage, for tests and the README example only: the
 * collections held in memory as JSON objects. A reference to another entity is stored as its id
 * and answered as that entity's own fields, one level deep.
 */
class Store {
    static final ObjectMapper JSON = new ObjectMapper();

    static final List<String> COLLECTIONS = Arrays.asList("users", "usergroups", "authproviders", "services",
            "roles", "spaces", "resources", "permissions", "spaceroles", "userdetails");

    /** collection -> reference field -> collection it points into */
    private static final Map<String, Map<String, String>> REFERENCES = new HashMap<>();
    /** "collection.field" -> "collection.field" of the other side, for links seen from both sides */
    private static final Map<String, String> INVERSE = new HashMap<>();

    static {
        references("users", "details", "userdetails", "roles", "spaceroles", "groups", "usergroups");
        references("usergroups", "users", "users", "parent", "usergroups", "subgroups", "usergroups",
                "roles", "spaceroles");
        references("authproviders", "autoJoinGroups", "usergroups");
        references("services", "resources", "resources", "permissions", "permissions", "defaultRoles", "roles",
                "roles", "spaceroles");
        references("roles", "permissions", "permissions");
        references("spaces", "resources", "resources");
        references("resources", "service", "services");
        references("permissions", "service", "services");
        references("spaceroles", "role", "roles", "space", "spaces");
        references("userdetails", "user", "users", "provider", "authproviders", "originService", "services");
        inverse("users.details", "userdetails.user");
        inverse("users.groups", "usergroups.users");
        inverse("usergroups.subgroups", "usergroups.parent");
    }

    private static void references(String collection, String... fieldAndTarget) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < fieldAndTarget.length; i += 2) {
            fields.put(fieldAndTarget[i], fieldAndTarget[i + 1]);
        }
        REFERENCES.put(collection, fields);
    }

    private static void inverse(String one, String other) {
        INVERSE.put(one, other);
        INVERSE.put(other, one);
    }

    private final Map<String, Map<String, ObjectNode>> data = new HashMap<>();

    Store() {
        for (String collection : COLLECTIONS) {
            data.put(collection, new LinkedHashMap<>());
        }
    }

    Iterable<ObjectNode> all(String collection) {
        return data.get(collection).values();
    }

    ObjectNode get(String collection, String id) {
        return id == null ? null : data.get(collection).get(id);
    }

    ObjectNode byField(String collection, String field, String value) {
        for (ObjectNode entity : all(collection)) {
            if (value.equals(entity.path(field).asText(null))) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Stores a new entity, with an id where it has none. Referenced entities sent without a known
     * id are created in their own collection first.
     */
    ObjectNode create(String collection, ObjectNode sent) {
        String id = sent.hasNonNull("id") ? sent.get("id").asText() : UUID.randomUUID().toString();
        ObjectNode entity = JSON.createObjectNode().put("id", id);
        data.get(collection).put(id, entity);
        setFields(collection, id, sent);
        return entity;
    }

    /**
     * Sets the fields sent; a null is taken as not sent. A reference field sent replaces the links
     * it held.
     */
    void setFields(String collection, String id, ObjectNode sent) {
        ObjectNode entity = get(collection, id);
        Map<String, String> references = REFERENCES.get(collection);
        Iterator<Map.Entry<String, JsonNode>> fields = sent.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String name = field.getKey();
            JsonNode value = field.getValue();
            if ("id".equals(name) || value.isNull()) {
                continue;
            }
            if (!references.containsKey(name)) {
                entity.set(name, value);
                continue;
            }
            for (String old : ids(entity.get(name))) {
                unlink(collection, id, name, old);
            }
            entity.remove(name);
            if (value.isArray()) {
                entity.putArray(name);
            }
            for (JsonNode target : value.isArray() ? value : Arrays.asList(value)) {
                if (target.isObject()) {
                    link(collection, id, name, resolve(references.get(name), (ObjectNode) target));
                }
            }
        }
    }

    /**
     * The id of an existing entity sent by reference, or of the one created from it.
     */
    String resolve(String collection, ObjectNode sent) {
        String id = sent.path("id").asText(null);
        return get(collection, id) != null ? id : create(collection, sent).get("id").asText();
    }

    boolean delete(String collection, String id) {
        return data.get(collection).remove(id) != null;
    }

    /** Adds target to the reference field of the entity, and the entity to the other side. */
    void link(String collection, String id, String field, String target) {
        put(get(collection, id), field, target);
        String other = INVERSE.get(collection + "." + field);
        if (other != null) {
            String[] side = other.split("\\.");
            put(get(side[0], target), side[1], id);
        }
    }

    void unlink(String collection, String id, String field, String target) {
        remove(get(collection, id), field, target);
        String other = INVERSE.get(collection + "." + field);
        if (other != null) {
            String[] side = other.split("\\.");
            remove(get(side[0], target), side[1], id);
        }
    }

    private static void put(ObjectNode entity, String field, String id) {
        if (entity == null) {
            return;
        }
        if (isList(field)) {
            ArrayNode list = entity.has(field) ? (ArrayNode) entity.get(field) : entity.putArray(field);
            for (JsonNode it : list) {
                if (it.asText().equals(id)) {
                    return;
                }
            }
            list.add(id);
        } else {
            entity.put(field, id);
        }
    }

    private static void remove(ObjectNode entity, String field, String id) {
        if (entity == null || !entity.has(field)) {
            return;
        }
        JsonNode value = entity.get(field);
        if (value.isArray()) {
            for (int i = value.size() - 1; i >= 0; i--) {
                if (value.get(i).asText().equals(id)) {
                    ((ArrayNode) value).remove(i);
                }
            }
        } else if (value.asText().equals(id)) {
            entity.remove(field);
        }
    }

    /** Single references are the ones named in the singular. */
    private static boolean isList(String field) {
        return !Arrays.asList("parent", "service", "role", "space", "user", "provider", "originService").contains(field);
    }

    static List<String> ids(JsonNode value) {
        List<String> ids = new ArrayList<>();
        if (value == null || value.isNull()) {
            return ids;
        }
        for (JsonNode it : value.isArray() ? value : Arrays.asList(value)) {
            ids.add(it.asText());
        }
        return ids;
    }

    String referenceTarget(String collection, String field) {
        return REFERENCES.get(collection).get(field);
    }

    /**
     * The entity as answered: references become the entities' own fields, one level deep, and
     * those left by a deleted entity are left out.
     */
    ObjectNode render(String collection, ObjectNode entity) {
        return render(collection, entity, true);
    }

    private ObjectNode render(String collection, ObjectNode entity, boolean withReferences) {
        ObjectNode answer = entity.deepCopy();
        Map<String, String> references = REFERENCES.get(collection);
        for (String field : references.keySet()) {
            JsonNode value = answer.remove(field);
            if (!withReferences || value == null) {
                continue;
            }
            String target = references.get(field);
            if (value.isArray()) {
                ArrayNode list = answer.putArray(field);
                for (String id : ids(value)) {
                    ObjectNode referenced = get(target, id);
                    if (referenced != null) {
                        list.add(render(target, referenced, false));
                    }
                }
            } else {
                ObjectNode referenced = get(target, value.asText());
                if (referenced != null) {
                    answer.set(field, render(target, referenced, false));
                }
            }
        }
        return answer;
    }
}
