/*
 * Carries a password as plain text for JAXB binding and renders it through the appendFields chain
 * of its password parent.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A plain text password.
 */
@XmlRootElement(name = "plainpassword")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlainpasswordJSON extends PasswordJSON {
  @XmlElement(name = "value")
  private String value;

  public PlainpasswordJSON() {
  }

  public String getValue() {
    return value;
  }

  @XmlTransient
  public void setValue(final String value) {
    this.value = value;
  }

  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    // Writes only value, and only when it is set. The incoming flag decides the comma: after
    // earlier fields it writes , "value": x and returns false. With value null it returns the flag
    // unchanged.
    if (value != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("value").append("\": ");
      out.append(value);
    }
    return first;
  }
}
