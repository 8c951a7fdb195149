/*
 * Holds email user details as a JAXB object bound by field under root element emailuserdetails. It
 * declares no fields, so its data and string form come entirely from CoreuserdetailsJSON.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails;
import jetbrains.jetpass.rest.dto.AuthproviderJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

@XmlRootElement(name = "emailuserdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class EmailuserdetailsJSON extends CoreuserdetailsJSON implements EmailUserDetails {
  public EmailuserdetailsJSON() {
  }

  /**
   * Provider, user and origin service become new objects holding only the source's id, and each is
   * left unset when the source's link is null; a null source fails on its first call.
   */
  public EmailuserdetailsJSON(final EmailUserDetails that) {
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
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  @Override
  public StringBuilder append(final StringBuilder out) {
    out.append('{');
    // Starting with true means nothing is written yet; the returned flag tells the next writer
    // whether to prefix a comma.
    boolean first = super.appendFields(out, true);
    appendFields(out, first);
    out.append('}');
    return out;
  }

  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    return first;
  }
}
