/*
 * Jabber contact that adds a Jabber address to the inherited verified flag, bound by JAXB as root
 * element "jabber". Its text form lists verified and then jabber, each left out when null.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.JabberContact;

/**
 * Contact data transfer object.
 */
@XmlRootElement(name = "jabber")
@XmlAccessorType(XmlAccessType.FIELD)
public class JabberJSON extends ContactJSON implements JabberContact {

    @XmlElement(name = "jabber") private String jabber;

    public JabberJSON() {
    }


    /**
     * Copies verified and the address from the source through setters; the implicit ContactJSON
     * no-argument constructor runs first and sets nothing.
     */
    public JabberJSON(JabberContact that) {
        setVerified(that.isVerified());
        setJabber(that.getJabber());
    }

    @Override
    public String getJabber() {
        return jabber;
    }


    @XmlTransient
    public void setJabber(final String jabber) {
        this.jabber = jabber;
    }


    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }


    @Override
    public StringBuilder append(StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        // Calls the parent's field writer explicitly because this class overrides appendFields;
        // the returned flag decides whether jabber needs a leading comma. With verified null and
        // jabber j@x, the result is {"jabber": j@x}.
        firstProperty = super.appendFields(builder, firstProperty);
        firstProperty = appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }


    @Override
    protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
        if (jabber != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("jabber").append("\": ");
            builder.append(jabber);
        }
        return firstProperty;
    }
}
