/*
 * Links a user to an authentication provider for JAXB and JSON binding, holding an id, a url and
 * two nested objects. The copy constructor turns the provider and user into id-only stubs, so
 * copying a UserDetails never copies either full object. append renders id and url as unquoted
 * text and nests the provider and user through their own append methods, skipping null fields.
 * Jackson reads or writes a type name in the "type" property and falls back to this class when it
 * is missing.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.details.UserDetails;

/**
 * Details data transfer object.
 */
@XmlRootElement(name = "details")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = DetailsJSON.class)
public class DetailsJSON implements UserDetails {

    @XmlElement(name = "id") private String id;
    @XmlElement(name = "url") private String url;
    @XmlElement(name = "provider") private AuthproviderJSON provider;
    @XmlElement(name = "user") private UserJSON user;

    public DetailsJSON() {
    }


    /**
     * Copies the id plus id-only references, while url is never copied and stays null. Example: a
     * source provider with id p1 becomes a stub whose toString is {"id": p1}.
     */
    public DetailsJSON(UserDetails that) {
        setId(that.getId());
        // A null provider or user leaves that field null, so it is omitted from toString.
        if (that.getProvider() != null) {
            final AuthproviderJSON ref = new AuthproviderJSON();
            ref.setId(that.getProvider().getId());
            setProvider(ref);
        }
        if (that.getUser() != null) {
            final UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            setUser(ref);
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
    public AuthproviderJSON getProvider() {
        return provider;
    }

    @Override
    public UserJSON getUser() {
        return user;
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
    public void setProvider(final AuthproviderJSON provider) {
        this.provider = provider;
    }


    @XmlTransient
    public void setUser(final UserJSON user) {
        this.user = user;
    }


    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }


    public StringBuilder append(StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }


    /**
     * Nested objects render inside the same builder; with only id d1 and provider p1 set, the
     * output is {"id": d1, "provider": {"id": p1}}.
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

        if (provider != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("provider").append("\": ");
            provider.append(builder);
        }

        if (user != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("user").append("\": ");
            user.append(builder);
        }
        return firstProperty;
    }
}
