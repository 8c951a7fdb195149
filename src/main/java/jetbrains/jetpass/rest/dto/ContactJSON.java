/*
 * Base contact object holding a verified flag, bound by JAXB through its field and by Jackson with
 * a type name in the "type" property, falling back to this class when that property is missing.
 * EmailJSON and JabberJSON extend it and call its appendFields first, so the flag leads their
 * text.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.Contact;

/**
 * Contact data transfer object.
 */
@XmlRootElement(name = "contact")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ContactJSON.class)
public class ContactJSON implements Contact {

    /**
     * Boxed so an unknown state stays null and is omitted from toString, whereas a primitive would
     * always print false.
     */
    @XmlElement(name = "verified") private Boolean verified;

    public ContactJSON() {
    }


    public ContactJSON(Contact that) {
        setVerified(that.isVerified());
    }

    @Override
    public Boolean isVerified() {
        return verified;
    }


    @XmlTransient
    public void setVerified(final Boolean verified) {
        this.verified = verified;
    }


    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }


    /**
     * Subclasses override this to call this class's appendFields before their own, because their
     * override hides this one.
     */
    public StringBuilder append(StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }


    protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
        if (verified != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("verified").append("\": ");
            builder.append(verified);
        }
        return firstProperty;
    }
}
