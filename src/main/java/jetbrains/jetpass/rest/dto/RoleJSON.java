/*
 * Carries a Role (id, url, name, description and a list of permissions) for JAXB binding, and
 * renders it as brace-wrapped text. When built from another Role, each permission is replaced by a
 * PermissionJSON that holds only its id. setPermissions stores a new list each time instead of
 * keeping the caller's collection. append and appendFields render the fields in declaration order,
 * writing permissions as a bracketed list in which each entry renders itself.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Role;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleJSON implements Role {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "url")
    private String url;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "description")
    private String description;

    // Stays null until setPermissions runs or JAXB fills it. Null means the key is left out, while
    // an empty list renders as [].
    @XmlElement(name = "permissions")
    private List<PermissionJSON> permissions;

    /**
     * Creates an empty instance.
     */
    public RoleJSON() {
    }

    /**
     * Creates an instance from the given one; permissions are referenced by id only.
     *
     * @param that the instance to copy.
     */
    public RoleJSON(Role that) {
        // that must be non-null. url is not copied and stays null.
        setId(that.getId());
        setName(that.getName());
        setDescription(that.getDescription());
        // A null permission source skips setPermissions, so the field stays null and the key is
        // omitted, while an empty source yields an empty list. Two permissions with ids p1 and p2
        // become two references whose only set field is id.
        if (that.getPermissions() != null) {
            var permissions = new ArrayList<PermissionJSON>();
            for (Permission permission : that.getPermissions()) {
                var reference = new PermissionJSON();
                reference.setId(permission.getId());
                permissions.add(reference);
            }
            setPermissions(permissions);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    // Returns the stored list itself as an Iterable, not a copy.
    @Override
    public Iterable<PermissionJSON> getPermissions() {
        return permissions;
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
     * Sets the <code>url</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setUrl(String v) {
        this.url = v;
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
     * Sets the <code>description</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setDescription(String v) {
        this.description = v;
    }

    /**
     * Sets the <code>permissions</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setPermissions(Iterable<PermissionJSON> v) {
        // A new ArrayList is made on every call, so passing null yields an empty list instead of
        // null. The rendered text then holds "permissions": [] rather than no key. Only the list
        // is new; its entries are the same PermissionJSON objects passed in.
        this.permissions = new ArrayList<PermissionJSON>();
        if (v != null) {
            for (var permission : v) {
                this.permissions.add(permission);
            }
        }
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    public StringBuilder append(StringBuilder json) {
        json.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(json, firstProperty);
        json.append('}');
        return json;
    }

    protected boolean appendFields(StringBuilder json, boolean firstProperty) {
        if (id != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("id").append("\": ");
            json.append(id);
        }
        if (url != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("url").append("\": ");
            json.append(url);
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
        if (description != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("description").append("\": ");
            json.append(description);
        }
        if (permissions != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("permissions").append("\": ");
            json.append('[');
            // A separate flag for list items leaves the outer firstProperty untouched. Items get
            // ", " between them but not before the first.
            boolean firstV = true;
            for (var v : permissions) {
                if (firstV) {
                    firstV = false;
                } else {
                    json.append(", ");
                }
                // Each entry writes itself into the same builder through PermissionJSON.append.
                v.append(json);
            }
            json.append(']');
        }
        return firstProperty;
    }
}
