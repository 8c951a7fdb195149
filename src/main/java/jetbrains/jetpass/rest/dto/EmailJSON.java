/*
 * Email contact that adds an address to the inherited verified flag, bound by JAXB as root element
 * "email". Its text form lists verified first and then the email, each skipped when null.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.EmailContact;

/**
 * Contact data transfer object.
 */
@XmlRootElement(name = "email")
@XmlAccessorType(XmlAccessType.FIELD)
public class EmailJSON extends ContactJSON implements EmailContact {

    @XmlElement(name = "email") private String email;

    public EmailJSON() {
    }


    /**
     * Sets verified through the inherited setter, since no ContactJSON copy constructor is
     * invoked; both values come from the source.
     */
    public EmailJSON(EmailContact that) {
        setVerified(that.isVerified());
        setEmail(that.getEmail());
    }

    @Override
    public String getEmail() {
        return email;
    }


    @XmlTransient
    public void setEmail(final String email) {
        this.email = email;
    }


    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }


    @Override
    public StringBuilder append(StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        firstProperty = super.appendFields(builder, firstProperty);
        firstProperty = appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }


    @Override
    protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
        if (email != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("email").append("\": ");
            builder.append(email);
        }
        return firstProperty;
    }
}
