/*
 * Carries login, email, first and last name as user details in a JAXB object bound by field under
 * root element jbadetails, on top of the fields of DetailsJSON. The copy constructor fills all
 * four from a JBAUserDetails source, and toString builds brace-wrapped text from the inherited
 * fields followed by these four.
 */
package jetbrains.jetpass.auth.module.jba.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails;
import jetbrains.jetpass.rest.dto.AuthproviderJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

@XmlRootElement(name = "jbadetails")
@XmlAccessorType(XmlAccessType.FIELD)
public class JbadetailsJSON extends DetailsJSON implements JBAUserDetails {
  @XmlElement(name = "login")
  private String login;

  @XmlElement(name = "email")
  private String email;

  @XmlElement(name = "firstName")
  private String firstName;

  @XmlElement(name = "lastName")
  private String lastName;

  public JbadetailsJSON() {
  }

  /**
   * Provider and user are replaced by new objects holding only the source's id, and a null link
   * stays unset; the four string values are copied as given, nulls included.
   */
  public JbadetailsJSON(final JBAUserDetails that) {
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
    this.setLogin(that.getLogin());
    this.setEmail(that.getEmail());
    this.setFirstName(that.getFirstName());
    this.setLastName(that.getLastName());
  }

  /*
   * Properties
   */
  @Override
  public String getLogin() {
    return login;
  }

  @Override
  public String getEmail() {
    return email;
  }

  @Override
  public String getFirstName() {
    return firstName;
  }

  @Override
  public String getLastName() {
    return lastName;
  }

  /**
   * Transient so JAXB binds the annotated field rather than this setter too.
   */
  @XmlTransient
  public void setLogin(final String login) {
    this.login = login;
  }

  @XmlTransient
  public void setEmail(final String email) {
    this.email = email;
  }

  @XmlTransient
  public void setFirstName(final String firstName) {
    this.firstName = firstName;
  }

  @XmlTransient
  public void setLastName(final String lastName) {
    this.lastName = lastName;
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  @Override
  public StringBuilder append(final StringBuilder out) {
    out.append('{');
    // Passing true means no field has been written yet; the flag the superclass returns decides
    // whether the first field here gets a leading comma.
    boolean first = super.appendFields(out, true);
    appendFields(out, first);
    out.append('}');
    return out;
  }

  /**
   * Appends each non-null field in the fixed order login, email, firstName, lastName, unquoted.
   * Example: with first true, login ann, email null, firstName Ann and lastName null, it writes
   * "login": ann, "firstName": Ann and returns false; with all four null it writes nothing and
   * returns true.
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
    if (email != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("email").append("\": ");
      out.append(email);
    }
    if (firstName != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("firstName").append("\": ");
      out.append(firstName);
    }
    if (lastName != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("lastName").append("\": ");
      out.append(lastName);
    }
    return first;
  }

}
