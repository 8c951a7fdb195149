/*
 * Binds the server's own user details through JAXB field access and renders them as JSON-like text
 * through the appendFields chain that DetailsJSON starts. The binder reads and writes the fields
 * directly. The setters are marked XmlTransient, so only the fields take part in binding, and
 * getters and setters serve Java callers. Each field is written to the text only when it is not
 * null, so an unset field leaves no key behind.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.core.rest.client.api.BaseCoreUserDetails;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;

/**
 * Details kept by the server itself: contact addresses, the service the user came from and a
 * password. Login and email details extend it.
 */
@XmlRootElement(name = "coreuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class CoreuserdetailsJSON extends DetailsJSON implements BaseCoreUserDetails {
  @XmlElement(name = "email")
  private String email;

  @XmlElement(name = "jabber")
  private String jabber;

  @XmlElement(name = "originService")
  private ServiceJSON originService;

  @XmlElement(name = "password")
  private PasswordJSON password;

  public CoreuserdetailsJSON() {
  }

  @Override
  public String getEmail() {
    return email;
  }

  @Override
  public String getJabber() {
    return jabber;
  }

  @Override
  public ServiceJSON getOriginService() {
    return originService;
  }

  @Override
  public PasswordJSON getPassword() {
    return password;
  }

  @XmlTransient
  public void setEmail(final String email) {
    this.email = email;
  }

  @XmlTransient
  public void setJabber(final String jabber) {
    this.jabber = jabber;
  }

  @XmlTransient
  public void setOriginService(final ServiceJSON originService) {
    this.originService = originService;
  }

  @XmlTransient
  public void setPassword(final PasswordJSON password) {
    this.password = password;
  }

  /**
   * Writes the DetailsJSON fields first, then email, jabber, originService and password, so the
   * subclasses that call it get both levels.
   */
  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    // The parent's fields go first. The flag it returns says whether nothing has been written yet,
    // so the first field written here gets no leading comma.
    first = super.appendFields(out, first);
    if (email != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("email").append("\": ");
      out.append(email);
    }
    if (jabber != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("jabber").append("\": ");
      out.append(jabber);
    }
    if (originService != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("originService").append("\": ");
      // Nested values write themselves into the same builder through their own append, not through
      // toString.
      originService.append(out);
    }
    if (password != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("password").append("\": ");
      password.append(out);
    }
    // Stays true only if neither the parent nor this class wrote a field, so the caller knows
    // whether its next field needs a leading comma.
    return first;
  }
}
