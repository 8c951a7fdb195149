/*
 * Carries a hashed password for JAXB binding and renders it through the appendFields chain of its
 * password parent.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A password kept as its SHA hash.
 */
@XmlRootElement(name = "shapassword")
@XmlAccessorType(XmlAccessType.FIELD)
public class ShapasswordJSON extends PasswordJSON {
  @XmlElement(name = "hashedValue")
  private String hashedValue;

  public ShapasswordJSON() {
  }

  public String getHashedValue() {
    return hashedValue;
  }

  @XmlTransient
  public void setHashedValue(final String hashedValue) {
    this.hashedValue = hashedValue;
  }

  @Override
  protected boolean appendFields(final StringBuilder out, boolean first) {
    // Writes hashedValue only when it is set. If earlier fields were written it first adds a
    // comma, then "hashedValue": followed by the raw hash. It returns false once written, or else
    // the incoming flag untouched.
    if (hashedValue != null) {
      if (first) {
        first = false;
      } else {
        out.append(", ");
      }
      out.append('"').append("hashedValue").append("\": ");
      out.append(hashedValue);
    }
    return first;
  }
}
