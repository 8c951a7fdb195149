/*
 * Binds one item of an import report through JAXB field access and renders it as brace-wrapped
 * text that holds only the fields that are set.
 */
package jetbrains.jetpass.importing.dto.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One imported entity in an import report: its id and name, and the error that kept it from
 * being imported, if any.
 */
@XmlRootElement(name = "item")
@XmlAccessorType(XmlAccessType.FIELD)
public class ItemJSON {
  @XmlElement(name = "id") private String id;
  @XmlElement(name = "name") private String name;
  @XmlElement(name = "error") private String error;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getError() {
    return error;
  }

  @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }

  public StringBuilder append(final StringBuilder builder) {
    builder.append('{');
    // firstProperty records whether a field has been written, so commas go only between fields.
    // With id 7 and error e set but no name, the result is {"id": 7, "error": e}.
    boolean firstProperty = true;
    if (id != null) {
      firstProperty = false;
      builder.append('\"').append("id").append("\": ").append(id);
    }
    if (name != null) {
      if (!firstProperty) {
        builder.append(", ");
      }
      firstProperty = false;
      builder.append('\"').append("name").append("\": ").append(name);
    }
    if (error != null) {
      if (!firstProperty) {
        builder.append(", ");
      }
      // error is the last field, so firstProperty is not updated after it.
      builder.append('\"').append("error").append("\": ").append(error);
    }
    // With all three fields null, the result is just {}.
    builder.append('}');
    return builder;
  }
}
