package jetbrains.jetpass.client;

/**
 * One field of a field selection, with the sub-fields chosen inside it. It renders as the name
 * alone, or as the name followed by its sub-fields, for example "details(id,user(name))".
 */
public abstract class BaseField {
    private final String name;
    private BaseField[] subFields;

    public BaseField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSubFields(BaseField... subFields) {
        this.subFields = subFields;
    }

    public abstract BaseField copy();

    @Override
    public String toString() {
        if (subFields == null || subFields.length == 0) {
            return name;
        }
        return name + "(" + FieldPartial.join(subFields) + ")";
    }
}
