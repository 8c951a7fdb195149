/*
 * Holds a user group as a JAXB-bindable transfer object and renders it as JSON-like text. The copy
 * constructor turns any UserGroup into this form. Users and the parent become references that
 * carry only an id. Subgroups are copied in full by recursing into the same constructor, and roles
 * are converted through SpaceRoleJSON. The list setters copy their input into fresh ArrayLists,
 * and toString walks every non-null field through appendFields, which hands nested objects to
 * their own append methods so that one StringBuilder collects the whole tree.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.UserGroup;

/**
 * With FIELD access JAXB reads and writes the annotated private fields directly, so instances
 * produced by unmarshalling never pass through the setters or their null-to-empty list handling.
 */
@XmlRootElement(name = "userGroup")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroupJSON implements UserGroup {

    @XmlElement(name = "id")
    private java.lang.String id;

    @XmlElement(name = "url")
    private java.lang.String url;

    @XmlElement(name = "name")
    private java.lang.String name;

    @XmlElement(name = "description")
    private java.lang.String description;

    @XmlElement(name = "iconUrl")
    private java.lang.String iconUrl;

    @XmlElement(name = "autoJoin")
    private java.lang.Boolean autoJoin;

    /**
     * Stays null until setUsers runs, and once set it is never null, because the setter builds an
     * empty list for a null argument; toString omits the key when it is null but prints "users":
     * [] when it is empty.
     */
    @XmlElement(name = "users")
    private java.util.List<UserJSON> users;

    /**
     * When filled by the copy constructor this holds a bare group with only its id set, not the
     * full parent.
     */
    @XmlElement(name = "parent")
    private UserGroupJSON parent;

    @XmlElement(name = "subgroups")
    private java.util.List<UserGroupJSON> subgroups;

    @XmlElement(name = "roles")
    private java.util.List<SpaceRoleJSON> roles;

    public UserGroupJSON() {
    }

    /**
     * Copies the scalar fields as given, nulls included, and leaves url unset. Each collection is
     * copied only when the source returns a non-null one, so a null source collection keeps the
     * field null rather than empty.
     */
    public UserGroupJSON(UserGroup that) {
        setId(that.getId());
        setName(that.getName());
        setDescription(that.getDescription());
        setIconUrl(that.getIconUrl());
        setAutoJoin(that.isAutoJoin());
        if (that.getUsers() != null) {
            // Users become id-only UserJSON references, so converting a group never runs the
            // UserJSON copy constructor and cannot recurse back through each user's groups.
            java.util.List<UserJSON> refs = new java.util.ArrayList<UserJSON>();
            for (jetbrains.jetpass.api.authority.User it : that.getUsers()) {
                UserJSON ref = new UserJSON();
                ref.setId(it.getId());
                refs.add(ref);
            }
            setUsers(refs);
        }
        if (that.getParent() != null) {
            UserGroupJSON ref = new UserGroupJSON();
            ref.setId(that.getParent().getId());
            setParent(ref);
        }
        if (that.getSubgroups() != null) {
            java.util.List<UserGroupJSON> aggregated = new java.util.ArrayList<UserGroupJSON>();
            for (jetbrains.jetpass.api.authority.UserGroup it : that.getSubgroups()) {
                // Each subgroup goes through this same constructor, so the whole subtree below the
                // source group is copied depth-first.
                aggregated.add(new UserGroupJSON(it));
            }
            setSubgroups(aggregated);
        }
        if (that.getRoles() != null) {
            java.util.List<SpaceRoleJSON> aggregated = new java.util.ArrayList<SpaceRoleJSON>();
            for (jetbrains.jetpass.api.security.SpaceRole it : that.getRoles()) {
                aggregated.add(new SpaceRoleJSON(it));
            }
            setRoles(aggregated);
        }
    }

    public java.lang.String getId() {
        return id;
    }

    public java.lang.String getUrl() {
        return url;
    }

    public java.lang.String getName() {
        return name;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public java.lang.String getIconUrl() {
        return iconUrl;
    }

    public java.lang.Boolean isAutoJoin() {
        return autoJoin;
    }

    /**
     * Returns the internal list rather than a copy; null when it was never set.
     */
    public java.lang.Iterable<UserJSON> getUsers() {
        return users;
    }

    public UserGroupJSON getParent() {
        return parent;
    }

    public java.lang.Iterable<UserGroupJSON> getSubgroups() {
        return subgroups;
    }

    public java.lang.Iterable<SpaceRoleJSON> getRoles() {
        return roles;
    }

    @XmlTransient
    public void setId(java.lang.String id) {
        this.id = id;
    }

    @XmlTransient
    public void setUrl(java.lang.String url) {
        this.url = url;
    }

    @XmlTransient
    public void setName(java.lang.String name) {
        this.name = name;
    }

    @XmlTransient
    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    @XmlTransient
    public void setIconUrl(java.lang.String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @XmlTransient
    public void setAutoJoin(java.lang.Boolean autoJoin) {
        this.autoJoin = autoJoin;
    }

    /**
     * Copies the elements into a new ArrayList, so later changes to the caller's iterable are not
     * seen here; a null argument yields an empty list, not null. The subgroup and role setters
     * below follow the same rule.
     */
    @XmlTransient
    public void setUsers(java.lang.Iterable<UserJSON> users) {
        this.users = new java.util.ArrayList<UserJSON>();
        if (users != null) {
            for (UserJSON it : users) {
                this.users.add(it);
            }
        }
    }

    @XmlTransient
    public void setParent(UserGroupJSON parent) {
        this.parent = parent;
    }

    @XmlTransient
    public void setSubgroups(java.lang.Iterable<UserGroupJSON> subgroups) {
        this.subgroups = new java.util.ArrayList<UserGroupJSON>();
        if (subgroups != null) {
            for (UserGroupJSON it : subgroups) {
                this.subgroups.add(it);
            }
        }
    }

    @XmlTransient
    public void setRoles(java.lang.Iterable<SpaceRoleJSON> roles) {
        this.roles = new java.util.ArrayList<SpaceRoleJSON>();
        if (roles != null) {
            for (SpaceRoleJSON it : roles) {
                this.roles.add(it);
            }
        }
    }

    public java.lang.String toString() {
        return append(new java.lang.StringBuilder()).toString();
    }

    /**
     * Writes this group as one brace-wrapped object into the given builder and returns that
     * builder so calls can chain. The flag returned by appendFields is dropped because the closing
     * brace ends the object either way.
     */
    public java.lang.StringBuilder append(java.lang.StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Appends "key": value pairs for the non-null fields in declaration order, putting ", " before
     * each pair except the first, and returns whether no pair has been written yet. Strings go in
     * raw, without quotes or escaping. Example: id "7" and name "Admins" with everything else null
     * gives "id": 7, "name": Admins and returns false.
     */
    protected boolean appendFields(java.lang.StringBuilder builder, boolean firstProperty) {
        if (this.id != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("id").append("\": ");
            builder.append(this.id);
        }
        if (this.url != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("url").append("\": ");
            builder.append(this.url);
        }
        if (this.name != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("name").append("\": ");
            builder.append(this.name);
        }
        if (this.description != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("description").append("\": ");
            builder.append(this.description);
        }
        if (this.iconUrl != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("iconUrl").append("\": ");
            builder.append(this.iconUrl);
        }
        if (this.autoJoin != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("autoJoin").append("\": ");
            builder.append(this.autoJoin);
        }
        if (this.users != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("users").append("\": ");
            // List elements are separated by their own firstV flag, so an empty list prints [] and
            // two users print [{...}, {...}].
            builder.append('[');
            boolean firstV = true;
            for (UserJSON v: this.users) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                v.append(builder);
            }
            builder.append(']');
        }
        if (this.parent != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("parent").append("\": ");
            // Prints the parent as a nested object; a parent built by the copy constructor shows
            // only its id.
            this.parent.append(builder);
        }
        if (this.subgroups != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("subgroups").append("\": ");
            builder.append('[');
            boolean firstV = true;
            for (UserGroupJSON v: this.subgroups) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                // Each subgroup prints its own subgroups in turn, so the output nests as deep as
                // the copied tree.
                v.append(builder);
            }
            builder.append(']');
        }
        if (this.roles != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("roles").append("\": ");
            builder.append('[');
            boolean firstV = true;
            for (SpaceRoleJSON v: this.roles) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                v.append(builder);
            }
            builder.append(']');
        }
        // Returning the flag lets a caller keep the same separator sequence going after these
        // fields.
        return firstProperty;
    }
}
