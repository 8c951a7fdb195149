/*
 * Wraps a list of users for a bundle import; JAXB binds it through the field. toString builds
 * JSON-like text through append and appendFields, and each user writes itself with its own append.
 */
package jetbrains.jetpass.importing.dto.json;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.UserJSON;

@XmlRootElement(name = "userBundle")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserBundleJSON {
  /**
   * The element name is users. The getter returns this list itself, not a copy.
   */
  @XmlElement(name = "users") private List<UserJSON> users;

  public Iterable<UserJSON> getUsers() {
    return users;
  }

  /**
   * Marked XmlTransient so JAXB binds the field and not this setter. Any Iterable is copied into a
   * fresh ArrayList, and null becomes an empty list.
   */
  @XmlTransient
  public void setUsers(final Iterable<UserJSON> users) {
    this.users = new ArrayList<UserJSON>();
    if (users != null) {
      for (UserJSON it : users) {
        this.users.add(it);
      }
    }
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  public StringBuilder append(final StringBuilder builder) {
    builder.append('{');
    boolean firstProperty = true;
    appendFields(builder, firstProperty);
    builder.append('}');
    return builder;
  }

  /**
   * Writes "users": [ ... ] only when the list is non-null, putting ", " between users and before
   * the property when firstProperty is false. For example, two users give "users": [u1, u2]. The
   * returned flag tells a caller adding more fields whether one has been written yet.
   */
  protected boolean appendFields(final StringBuilder builder, boolean firstProperty) {
    if (users != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("users").append("\": ");
      builder.append('[');
      boolean firstV = true;
      for (UserJSON v : users) {
        if (firstV) {
          firstV = false;
        } else {
          builder.append(", ");
        }
        v.append(builder);
      }
      builder.append(']');
    }
    return firstProperty;
  }
}
