/*
 * Binds the login and email that a Jira server knows for a user, through JAXB field access, and
 * renders them as brace-wrapped text. append writes the DetailsJSON fields first and then login
 * and email, each only when set.
 */
package jetbrains.jetpass.auth.module.jira.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails;
import jetbrains.jetpass.rest.dto.DetailsJSON;

/**
 * Details of a user known to a Jira server.
 */
@XmlRootElement(name = "jiradetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiradetailsJSON extends DetailsJSON implements JiraUserDetails {
  @XmlElement(name = "login")
  private String login;

  @XmlElement(name = "email")
  private String email;

  public JiradetailsJSON() {
  }

  @Override
  public String getLogin() {
    return login;
  }

  @Override
  public String getEmail() {
    return email;
  }

  @XmlTransient
  public void setLogin(final String login) {
    this.login = login;
  }

  @XmlTransient
  public void setEmail(final String email) {
    this.email = email;
  }

  @Override
  public StringBuilder append(final StringBuilder out) {
    // The parent's appendFields is called directly because this class's override writes only its
    // own fields and does not chain upward. Passing true marks that nothing has been written yet.
    out.append('{');
    boolean first = super.appendFields(out, true);
    // The returned flag can be dropped because the closing brace follows whatever was written.
    // With only login u1 set and no parent fields, the result is {"login": u1}.
    appendFields(out, first);
    out.append('}');
    return out;
  }

  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    // Login comes before email. Values are appended raw, without quotes. The result stays true
    // when the parent and this class both wrote nothing.
    if (login != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("login").append("\": ");
      out.append(login);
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
