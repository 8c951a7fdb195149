/*
 * Binds the username and email of a Jive user through JAXB field access and renders them as
 * brace-wrapped text. append chains the DetailsJSON fields and then this class's own fields.
 */
package jetbrains.jetpass.auth.module.jive.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.DetailsJSON;

/**
 * Details of a user known to a Jive server.
 */
@XmlRootElement(name = "jivedetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class JivedetailsJSON extends DetailsJSON {
  @XmlElement(name = "username")
  private String username;

  @XmlElement(name = "email")
  private String email;

  public JivedetailsJSON() {
  }

  public String getUsername() {
    return username;
  }

  public String getEmail() {
    return email;
  }

  @XmlTransient
  public void setUsername(final String username) {
    this.username = username;
  }

  @XmlTransient
  public void setEmail(final String email) {
    this.email = email;
  }

  @Override
  public StringBuilder append(final StringBuilder out) {
    out.append('{');
    // This class's appendFields does not call the parent's, so append calls the parent's
    // explicitly and passes its flag on. Without it the DetailsJSON fields would be missing.
    boolean first = super.appendFields(out, true);
    // With username u1 and email e1 set and no parent fields, the result is {"username": u1,
    // "email": e1}. With every field null it is {}.
    appendFields(out, first);
    out.append('}');
    return out;
  }

  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    // Each value is written only when it is not null, raw and unquoted. The comma decision rests
    // on the flag, which turns false after the first field written.
    if (username != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("username").append("\": ");
      out.append(username);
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
