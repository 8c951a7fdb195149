/*
 * Holds login user details as a JAXB object bound by field under root element loginuserdetails,
 * adding a login to the inherited core fields. The copy constructor fills every setter from a
 * LoginUserDetails source, and append prints the inherited fields followed by login inside braces.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails;
import jetbrains.jetpass.rest.dto.AuthproviderJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

@XmlRootElement(name = "loginuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class LoginuserdetailsJSON extends CoreuserdetailsJSON implements LoginUserDetails {
    @XmlElement(name = "login")
    private String login;

    public LoginuserdetailsJSON() {
    }

    /**
     * Provider, user and origin service are rebuilt as new objects carrying only the source's id;
     * a null link stays unset.
     */
    public LoginuserdetailsJSON(final LoginUserDetails that) {
        this.setId(that.getId());
        if (that.getProvider() != null) {
            final AuthproviderJSON ref = new AuthproviderJSON();
            ref.setId(that.getProvider().getId());
            this.setProvider(ref);
        }
        if (that.getUser() != null) {
            final UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            this.setUser(ref);
        }
        this.setEmail(that.getEmail());
        this.setJabber(that.getJabber());
        if (that.getOriginService() != null) {
            final ServiceJSON ref = new ServiceJSON();
            ref.setId(that.getOriginService().getId());
            this.setOriginService(ref);
        }
        this.setLogin(that.getLogin());
    }

    /*
     * Properties
     */
    @Override
    public String getLogin() {
        return login;
    }

    /**
     * Marked transient so JAXB binds only the annotated field, not this setter as well.
     */
    @XmlTransient
    public void setLogin(final String login) {
        this.login = login;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder append(final StringBuilder out) {
        out.append('{');
        boolean first = super.appendFields(out, true);
        appendFields(out, first);
        out.append('}');
        return out;
    }

    /**
     * Writes login only when it is non-null, prefixed by a comma if an earlier field was written;
     * the value is not quoted, so login bob after one inherited field yields , "login": bob.
     * Returns false once anything has been written and the incoming flag otherwise.
     */
    @Override
    protected boolean appendFields(final StringBuilder out, boolean first) {
        if (login != null) {
            if (first) {
                first = false;
            } else {
                out.append(", ");
            }
            out.append('"').append("login").append("\": ");
            out.append(login);
        }
        return first;
    }
}
