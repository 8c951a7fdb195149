/*
 * Holds one authentication provider's fields for JAXB and JSON binding, and can be filled from any
 * AuthProvider through the copy constructor. Binding reads and writes the private fields directly
 * because access type is FIELD, so the transient setters serve Java callers only. toString, append
 * and appendFields render a JSON-like text in which null fields are left out and values are
 * written without quotes, with each auto-join group rendered through its own append.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.AuthProvider;
import jetbrains.jetpass.api.authority.UserGroup;

/**
 * Auth provider data transfer object.
 */
@XmlRootElement(name = "authprovider")
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthproviderJSON implements AuthProvider {

    @XmlElement(name = "id") private String id;
    @XmlElement(name = "url") private String url;
    @XmlElement(name = "name") private String name;
    @XmlElement(name = "serverUrl") private String serverUrl;
    @XmlElement(name = "typeName") private String typeName;
    /**
     * Null until setAutoJoinGroups or the copy constructor assigns it; after
     * setAutoJoinGroups(null) it is an empty list rather than null.
     */
    @XmlElement(name = "autoJoinGroups") private List<UserGroupJSON> autoJoinGroups;

    public AuthproviderJSON() {
    }


    /**
     * Copies id, name, serverUrl and typeName from the source, while url is not copied and stays
     * null; a null source throws NullPointerException at the first getter call.
     */
    public AuthproviderJSON(AuthProvider that) {
        setId(that.getId());
        setName(that.getName());
        setServerUrl(that.getServerUrl());
        setTypeName(that.getTypeName());
        // Each group becomes a new UserGroupJSON carrying only its id; when the source returns
        // null, autoJoinGroups stays null and is omitted from toString.
        if (that.getAutoJoinGroups() != null) {
            final List<UserGroupJSON> references = new ArrayList<>();
            for (UserGroup it : that.getAutoJoinGroups()) {
                final UserGroupJSON ref = new UserGroupJSON();
                ref.setId(it.getId());
                references.add(ref);
            }
            setAutoJoinGroups(references);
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
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    @Override
    public Iterable<UserGroupJSON> getAutoJoinGroups() {
        return autoJoinGroups;
    }


    @XmlTransient
    public void setId(final String id) {
        this.id = id;
    }


    @XmlTransient
    public void setUrl(final String url) {
        this.url = url;
    }


    @XmlTransient
    public void setName(final String name) {
        this.name = name;
    }


    @XmlTransient
    public void setServerUrl(final String serverUrl) {
        this.serverUrl = serverUrl;
    }


    @XmlTransient
    public void setTypeName(final String typeName) {
        this.typeName = typeName;
    }


    /**
     * Copies the elements into a fresh ArrayList, so later changes to the caller's collection
     * don't show here; null yields an empty list, which toString prints as [].
     */
    @XmlTransient
    public void setAutoJoinGroups(final Iterable<UserGroupJSON> autoJoinGroups) {
        this.autoJoinGroups = new ArrayList<>();
        if (autoJoinGroups != null) {
            for (UserGroupJSON it : autoJoinGroups) {
                this.autoJoinGroups.add(it);
            }
        }
    }


    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }


    /**
     * Wraps the fields in braces and returns the same builder so nested objects render into one
     * buffer; with every field null the result is {}.
     */
    public StringBuilder append(StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }


    /**
     * Writes each non-null field as "name": value, with ", " between entries, and returns the
     * updated flag. Example: with only id x1 and name LDAP set, it writes "id": x1, "name": LDAP.
     */
    protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
        if (id != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("id").append("\": ");
            builder.append(id);
        }

        if (url != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("url").append("\": ");
            builder.append(url);
        }

        if (name != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("name").append("\": ");
            builder.append(name);
        }

        if (serverUrl != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("serverUrl").append("\": ");
            builder.append(serverUrl);
        }

        if (typeName != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("typeName").append("\": ");
            builder.append(typeName);
        }

        // An empty list still prints, as "autoJoinGroups": [].
        if (autoJoinGroups != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("autoJoinGroups").append("\": ");
            builder.append('[');
            boolean firstV = true;
            for (UserGroupJSON v : autoJoinGroups) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                v.append(builder);
            }
            builder.append(']');
        }
        return firstProperty;
    }
}
