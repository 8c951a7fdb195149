/*
 * Carries a list of user groups for a bundle import, bound by JAXB through the field. toString
 * produces JSON-like text: append adds the braces, appendFields adds the groups array, and each
 * group appends itself.
 */
package jetbrains.jetpass.importing.dto.json;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.UserGroupJSON;

@XmlRootElement(name = "userGroupBundle")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroupBundleJSON {
  /**
   * Stays null until setGroups or JAXB sets it. The getter exposes the list itself, so changes
   * made through it affect this bundle.
   */
  @XmlElement(name = "groups") private List<UserGroupJSON> groups;

  public Iterable<UserGroupJSON> getGroups() {
    return groups;
  }

  /**
   * XmlTransient keeps JAXB on the field. The input is copied element by element into a new
   * ArrayList, so later changes to the caller's Iterable are not seen, and null yields an empty
   * list.
   */
  @XmlTransient
  public void setGroups(final Iterable<UserGroupJSON> groups) {
    this.groups = new ArrayList<UserGroupJSON>();
    if (groups != null) {
      for (UserGroupJSON it : groups) {
        this.groups.add(it);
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
   * Does nothing when groups is null. Otherwise it writes "groups": [g1, g2] for two groups, with
   * ", " between entries and before the property when firstProperty is false. It returns false
   * once the property is written, so a caller adding more fields knows to prefix the next one with
   * a separator.
   */
  protected boolean appendFields(final StringBuilder builder, boolean firstProperty) {
    if (groups != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("groups").append("\": ");
      builder.append('[');
      boolean firstV = true;
      for (UserGroupJSON v : groups) {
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
