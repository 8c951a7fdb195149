/*
 * Binds an OpenID user's identifier, email and full name through JAXB field access and renders
 * them as brace-wrapped text. append writes the DetailsJSON fields first and then this class's
 * three fields in a fixed order, each only when it is set.
 */
package jetbrains.jetpass.auth.module.openid.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

/**
 * Details of a user who signs in with an OpenID identifier.
 */
@XmlRootElement(name = "openiddetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class OpeniddetailsJSON extends DetailsJSON {
  @XmlElement(name = "identifier")
  private String identifier;

  @XmlElement(name = "email")
  private String email;

  @XmlElement(name = "fullName")
  private String fullName;

  public OpeniddetailsJSON() {
  }

  public String getIdentifier() {
    return identifier;
  }

  public String getEmail() {
    return email;
  }

  public String getFullName() {
    return fullName;
  }

  @XmlTransient
  public void setIdentifier(final String identifier) {
    this.identifier = identifier;
  }

  @XmlTransient
  public void setEmail(final String email) {
    this.email = email;
  }

  @XmlTransient
  public void setFullName(final String fullName) {
    this.fullName = fullName;
  }

  @Override
  public StringBuilder append(final StringBuilder out) {
    out.append('{');
    // The parent's appendFields is called directly because the override below does not call it.
    // The flag carries over, so the first field of either level goes without a comma.
    boolean first = super.appendFields(out, true);
    // For example, with identifier i1 and fullName Ann set, no email and no parent fields, the
    // result is {"identifier": i1, "fullName": Ann}.
    appendFields(out, first);
    out.append('}');
    return out;
  }

  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    // The order is identifier, email, fullName. Each value is appended raw, so a full name that
    // holds a comma or a quote is not escaped.
    if (identifier != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("identifier").append("\": ");
      out.append(identifier);
    }
    if (email != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("email").append("\": ");
      out.append(email);
    }
    if (fullName != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("fullName").append("\": ");
      out.append(fullName);
    }
    // True here means nothing at all was written by either level.
    return first;
  }
}
