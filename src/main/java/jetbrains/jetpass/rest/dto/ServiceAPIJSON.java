/*
 * Carries a ServiceAPI (id, name, type, description) for JAXB binding, and renders it as
 * brace-wrapped text. It is filled through setters or by copying all four properties from another
 * ServiceAPI. Every field is a String, so nothing is nested. toString goes through append and
 * appendFields, which write the non-null fields in declaration order with ", " only between
 * written ones.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.ServiceAPI;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
@XmlRootElement(name = "serviceAPI")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceAPIJSON implements ServiceAPI {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "type")
    private String type;

    @XmlElement(name = "description")
    private String description;

    /**
     * Creates an empty instance.
     */
    public ServiceAPIJSON() {
    }

    /**
     * Creates a copy of the given instance.
     *
     * @param that the instance to copy.
     */
    public ServiceAPIJSON(ServiceAPI that) {
        // that must be non-null. Each of the four values is copied by reference; null values stay
        // null and are left out when rendered.
        setId(that.getId());
        setName(that.getName());
        setType(that.getType());
        setDescription(that.getDescription());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Sets the <code>id</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setId(String v) {
        this.id = v;
    }

    /**
     * Sets the <code>name</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setName(String v) {
        this.name = v;
    }

    /**
     * Sets the <code>type</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setType(String v) {
        this.type = v;
    }

    /**
     * Sets the <code>description</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setDescription(String v) {
        this.description = v;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    // Returns the caller's builder, so this object can be appended inside a larger text. If all
    // four fields are null, the output is {}.
    public StringBuilder append(StringBuilder json) {
        json.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(json, firstProperty);
        json.append('}');
        return json;
    }

    // firstProperty comes in and goes back out, so further fields could follow with correct
    // separators. For id a1, name null and type rest, the output is "id": a1, "type": rest, and
    // the skipped name adds no comma.
    protected boolean appendFields(StringBuilder json, boolean firstProperty) {
        if (id != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("id").append("\": ");
            // Values are appended as their own text, with no quotes added around them.
            json.append(id);
        }
        if (name != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("name").append("\": ");
            json.append(name);
        }
        if (type != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("type").append("\": ");
            json.append(type);
        }
        if (description != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("description").append("\": ");
            json.append(description);
        }
        return firstProperty;
    }
}
