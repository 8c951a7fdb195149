/*
 * Holds a user as a JAXB-bindable transfer object and renders it as JSON-like text. The copy
 * constructor converts a User field by field. Avatar, roles and details go through their own DTO
 * constructors, groups shrink to id-only UserGroupJSON references, and alias ids are copied as
 * plain strings. List setters always copy into a fresh ArrayList. toString builds one
 * StringBuilder through appendFields, which hands nested avatars, roles, contacts, groups and
 * details to their own append methods.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.User;

/**
 * JAXB binds the private fields directly, so unmarshalled instances never pass through the setters
 * below.
 */
@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserJSON implements User {

    @XmlElement(name = "id")
    private java.lang.String id;

    @XmlElement(name = "url")
    private java.lang.String url;

    @XmlElement(name = "name")
    private java.lang.String name;

    @XmlElement(name = "banned")
    private java.lang.Boolean banned;

    @XmlElement(name = "avatar")
    private AvatarJSON avatar;

    @XmlElement(name = "roles")
    private java.util.List<SpaceRoleJSON> roles;

    /**
     * The copy constructor never fills this field; it is set only through setContacts or
     * unmarshalling and otherwise stays null.
     */
    @XmlElement(name = "contacts")
    private java.util.List<ContactJSON> contacts;

    @XmlElement(name = "groups")
    private java.util.List<UserGroupJSON> groups;

    @XmlElement(name = "details")
    private java.util.List<DetailsJSON> details;

    /**
     * Plain strings rather than DTOs, written unquoted by appendFields.
     */
    @XmlElement(name = "aliasIds")
    private java.util.List<java.lang.String> aliasIds;

    public UserJSON() {
    }

    /**
     * Copies id, name and banned even when they are null, and leaves url and contacts unset.
     * Avatar, roles, groups and details are set only when the source returns non-null. aliasIds is
     * always set, so a converted user has an aliasIds list even when the source had none.
     */
    public UserJSON(User that) {
        setId(that.getId());
        setName(that.getName());
        setBanned(that.isBanned());
        if (that.getAvatar() != null) {
            setAvatar(new AvatarJSON(that.getAvatar()));
        }
        if (that.getRoles() != null) {
            java.util.List<SpaceRoleJSON> aggregated = new java.util.ArrayList<SpaceRoleJSON>();
            for (jetbrains.jetpass.api.security.SpaceRole it : that.getRoles()) {
                aggregated.add(new SpaceRoleJSON(it));
            }
            setRoles(aggregated);
        }
        if (that.getGroups() != null) {
            // Groups become references that hold only the group id. Because a group's users are
            // id-only as well, converting a user and converting a group never recurse into each
            // other.
            java.util.List<UserGroupJSON> refs = new java.util.ArrayList<UserGroupJSON>();
            for (jetbrains.jetpass.api.authority.UserGroup it : that.getGroups()) {
                UserGroupJSON ref = new UserGroupJSON();
                ref.setId(it.getId());
                refs.add(ref);
            }
            setGroups(refs);
        }
        if (that.getDetails() != null) {
            java.util.List<DetailsJSON> aggregated = new java.util.ArrayList<DetailsJSON>();
            for (jetbrains.jetpass.api.authority.details.UserDetails it : that.getDetails()) {
                aggregated.add(new DetailsJSON(it));
            }
            setDetails(aggregated);
        }
        // Unlike the guarded collections above, a null source here becomes an empty list through
        // setAliasIds, so toString prints "aliasIds": [] instead of omitting the key.
        setAliasIds(that.getAliasIds());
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

    public java.lang.Boolean isBanned() {
        return banned;
    }

    /**
     * Returns the stored AvatarJSON itself; null when the source had no avatar.
     */
    public AvatarJSON getAvatar() {
        return avatar;
    }

    /**
     * Each list getter returns the internal list rather than a copy, typed as Iterable; null means
     * the list was never set.
     */
    public java.lang.Iterable<SpaceRoleJSON> getRoles() {
        return roles;
    }

    public java.lang.Iterable<ContactJSON> getContacts() {
        return contacts;
    }

    public java.lang.Iterable<UserGroupJSON> getGroups() {
        return groups;
    }

    public java.lang.Iterable<DetailsJSON> getDetails() {
        return details;
    }

    public java.lang.Iterable<java.lang.String> getAliasIds() {
        return aliasIds;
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
    public void setBanned(java.lang.Boolean banned) {
        this.banned = banned;
    }

    @XmlTransient
    public void setAvatar(AvatarJSON avatar) {
        this.avatar = avatar;
    }

    /**
     * Rebuilds the field as a new ArrayList of the given elements, so the caller's iterable is not
     * shared. A null argument gives an empty list, which then prints as [] rather than being
     * omitted. The other list setters below behave the same way.
     */
    @XmlTransient
    public void setRoles(java.lang.Iterable<SpaceRoleJSON> roles) {
        this.roles = new java.util.ArrayList<SpaceRoleJSON>();
        if (roles != null) {
            for (SpaceRoleJSON it : roles) {
                this.roles.add(it);
            }
        }
    }

    @XmlTransient
    public void setContacts(java.lang.Iterable<ContactJSON> contacts) {
        this.contacts = new java.util.ArrayList<ContactJSON>();
        if (contacts != null) {
            for (ContactJSON it : contacts) {
                this.contacts.add(it);
            }
        }
    }

    @XmlTransient
    public void setGroups(java.lang.Iterable<UserGroupJSON> groups) {
        this.groups = new java.util.ArrayList<UserGroupJSON>();
        if (groups != null) {
            for (UserGroupJSON it : groups) {
                this.groups.add(it);
            }
        }
    }

    @XmlTransient
    public void setDetails(java.lang.Iterable<DetailsJSON> details) {
        this.details = new java.util.ArrayList<DetailsJSON>();
        if (details != null) {
            for (DetailsJSON it : details) {
                this.details.add(it);
            }
        }
    }

    /**
     * The copy constructor passes the source iterable straight in; duplicates and null entries are
     * kept as given.
     */
    @XmlTransient
    public void setAliasIds(java.lang.Iterable<java.lang.String> aliasIds) {
        this.aliasIds = new java.util.ArrayList<java.lang.String>();
        if (aliasIds != null) {
            for (java.lang.String it : aliasIds) {
                this.aliasIds.add(it);
            }
        }
    }

    public java.lang.String toString() {
        return append(new java.lang.StringBuilder()).toString();
    }

    /**
     * Wraps the pairs from appendFields in braces and returns the same builder. Nested DTOs write
     * into it in place, so a user together with its roles and groups becomes one string.
     */
    public java.lang.StringBuilder append(java.lang.StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Writes the non-null fields in declaration order as "key": value, inserting ", " before every
     * pair but the first, and returns true only if nothing was written. Example: id "u1", banned
     * false and aliasIds ["a","b"] print "id": u1, "banned": false, "aliasIds": [a, b] and return
     * false.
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
        if (this.banned != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("banned").append("\": ");
            builder.append(this.banned);
        }
        if (this.avatar != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("avatar").append("\": ");
            // The avatar prints as a nested object through its own append.
            this.avatar.append(builder);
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
        if (this.contacts != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("contacts").append("\": ");
            builder.append('[');
            boolean firstV = true;
            for (ContactJSON v: this.contacts) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                v.append(builder);
            }
            builder.append(']');
        }
        if (this.groups != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("groups").append("\": ");
            builder.append('[');
            boolean firstV = true;
            // Groups from the copy constructor are id-only, so each prints as just its id, because
            // UserGroupJSON omits null fields.
            for (UserGroupJSON v: this.groups) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                v.append(builder);
            }
            builder.append(']');
        }
        if (this.details != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("details").append("\": ");
            builder.append('[');
            boolean firstV = true;
            for (DetailsJSON v: this.details) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                v.append(builder);
            }
            builder.append(']');
        }
        if (this.aliasIds != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('\"').append("aliasIds").append("\": ");
            builder.append('[');
            boolean firstV = true;
            // Alias ids are appended as raw strings, and a null entry prints as the word null,
            // because StringBuilder.append(String) writes that word for a null reference.
            for (java.lang.String v: this.aliasIds) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                builder.append(v);
            }
            builder.append(']');
        }
        // The returned flag lets a caller keep the separator sequence going after these fields.
        return firstProperty;
    }
}
