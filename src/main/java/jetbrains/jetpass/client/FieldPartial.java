package jetbrains.jetpass.client;

import com.sun.jersey.api.client.WebResource;

/**
 * The fields an answer should hold, sent as the "fields" query parameter, for example
 * "id,name,details(id)".
 */
public class FieldPartial<T extends BaseField> {
    private final T[] fields;

    public FieldPartial(T... fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return join(fields);
    }

    /**
     * A null partial leaves the resource as it is, so the server answers every field.
     */
    public static WebResource apply(WebResource resource, FieldPartial partial) {
        if (partial == null) {
            return resource;
        }
        return resource.queryParam("fields", partial.toString());
    }

    static String join(BaseField[] fields) {
        StringBuilder builder = new StringBuilder();
        for (BaseField field : fields) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(field);
        }
        return builder.toString();
    }
}
