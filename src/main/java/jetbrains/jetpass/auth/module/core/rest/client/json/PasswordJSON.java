/*
 * Empty JSON and XML form of a password: it has no fields, so every instance prints as {} and the
 * copy constructor ignores its argument.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.auth.module.core.rest.client.api.Password;

/**
 * Jackson reads and writes a type-name property called type, falling back to PasswordJSON when
 * none is given.
 */
@XmlRootElement(name = "password")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo( use = JsonTypeInfo.Id.NAME, defaultImpl = PasswordJSON.class, include = JsonTypeInfo.As.PROPERTY, property = "type" )
public class PasswordJSON implements Password {
  public PasswordJSON() {
  }

  public PasswordJSON(final Password that) {
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  public StringBuilder append(final StringBuilder out) {
    out.append('{');
    boolean first = true;
    appendFields(out, first);
    out.append('}');
    return out;
  }

  protected boolean appendFields(final StringBuilder out, boolean first) {
    return first;
  }
}
