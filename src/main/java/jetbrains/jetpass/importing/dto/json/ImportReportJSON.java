/*
 * Holds an import report as a list of items that JAXB maps through the field. The class also
 * renders itself as JSON-like text: toString calls append, and append wraps the output of
 * appendFields in braces.
 */
package jetbrains.jetpass.importing.dto.json;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "importReport")
@XmlAccessorType(XmlAccessType.FIELD)
public class ImportReportJSON {
  /**
   * FIELD access maps this list directly. It stays null until setItems runs or JAXB fills it.
   */
  @XmlElement(name = "items") private List<ItemJSON> items;

  public Iterable<ItemJSON> getItems() {
    return items;
  }


  /**
   * The list is copied into a new ArrayList, and a null argument leaves an empty list rather than
   * null, so toString then shows "items": [].
   */
  @XmlTransient
  public void setItems(final Iterable<ItemJSON> items) {
    this.items = new ArrayList<ItemJSON>();
    if (items != null) {
      for (ItemJSON it : items) {
        this.items.add(it);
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
   * firstProperty tells whether a ", " is needed before this property. The updated flag is
   * returned so further fields can be chained. With two items a and b, the output is "items": [a,
   * b], and with a null list nothing is written, giving {}.
   */
  protected boolean appendFields(final StringBuilder builder, boolean firstProperty) {
    if (items != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('\"').append("items").append("\": ");
      builder.append('[');
      boolean firstV = true;
      for (ItemJSON v : items) {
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
