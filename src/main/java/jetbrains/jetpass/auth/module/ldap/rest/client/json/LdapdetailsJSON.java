/*
 * Binds the LDAP user id and email through JAXB field access and renders them as brace-wrapped
 * text, with the DetailsJSON fields placed before this class's own.
 */
package jetbrains.jetpass.auth.module.ldap.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

/**
 * Details of a user found in an LDAP directory.
 */
@XmlRootElement(name = "ldapdetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class LdapdetailsJSON extends DetailsJSON {
  @XmlElement(name = "userid")
  private String userid;

  @XmlElement(name = "email")
  private String email;

  public LdapdetailsJSON() {
  }

  public String getUserid() {
    return userid;
  }

  public String getEmail() {
    return email;
  }

  @XmlTransient
  public void setUserid(final String userid) {
    this.userid = userid;
  }

  @XmlTransient
  public void setEmail(final String email) {
    this.email = email;
  }

  @Override
  public StringBuilder append(final StringBuilder out) {
    out.append('{');
    // The override below writes only userid and email, so the parent's fields are written here
    // first. Its flag tells the override whether a comma is due.
    boolean first = super.appendFields(out, true);
    // With only email e1 set and no parent fields, the first flag is still true, so the result is
    // {"email": e1} with no stray comma.
    appendFields(out, first);
    out.append('}');
    return out;
  }

  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    // The userid goes before the email. Null values are left out entirely rather than written as
    // null. The strings are appended without quotes.
    if (userid != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("userid").append("\": ");
      out.append(userid);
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
    return first;
  }
}
