/*
 * Holds one styled range of a query (start, length, style, title) for JAXB binding, and renders it
 * as brace-wrapped text. JAXB reads and writes the fields directly, because the access type is
 * FIELD and every setter is XmlTransient. toString calls append, which opens the braces and passes
 * the builder to appendFields. That method writes each non-null field in declaration order and
 * carries a firstProperty flag, so separators fall only between written fields.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
@XmlRootElement(name = "queryStyleRange")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryStyleRangeJSON {

    // Boxed Integer, so an unset value stays null and appendFields leaves the key out.
    @XmlElement(name = "start")
    private Integer start;

    @XmlElement(name = "length")
    private Integer length;

    @XmlElement(name = "style")
    private String style;

    @XmlElement(name = "title")
    private String title;

    /**
     * Creates an empty instance.
     */
    public QueryStyleRangeJSON() {
    }

    /**
     * Returns <code>start</code> property.
     *
     * @return <code>start</code> property.
     */
    public Integer getStart() {
        return start;
    }

    /**
     * Returns <code>length</code> property.
     *
     * @return <code>length</code> property.
     */
    public Integer getLength() {
        return length;
    }

    /**
     * Returns <code>style</code> property.
     *
     * @return <code>style</code> property.
     */
    public String getStyle() {
        return style;
    }

    /**
     * Returns <code>title</code> property.
     *
     * @return <code>title</code> property.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the <code>start</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setStart(Integer v) {
        this.start = v;
    }

    /**
     * Sets the <code>length</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setLength(Integer v) {
        this.length = v;
    }

    /**
     * Sets the <code>style</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setStyle(String v) {
        this.style = v;
    }

    /**
     * Sets the <code>title</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setTitle(String v) {
        this.title = v;
    }

    // Builds a fresh builder on each call, so the text reflects the fields at the moment of the
    // call.
    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    // Writes into the caller's builder and returns that same builder, so this object can be
    // appended inline inside a larger text. With every field null, the result is just {}.
    public StringBuilder append(StringBuilder json) {
        json.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(json, firstProperty);
        json.append('}');
        return json;
    }

    // Takes the flag from the caller and returns it, so more fields can follow these with correct
    // separators. For start 3, length null and style bold, start is written with no comma, length
    // is skipped, and style gets one: "start": 3, "style": bold.
    protected boolean appendFields(StringBuilder json, boolean firstProperty) {
        if (start != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            // Only the key is wrapped in quotes; the value after it is appended as its own text,
            // with no quotes added.
            json.append('"').append("start").append("\": ");
            json.append(start);
        }
        if (length != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("length").append("\": ");
            json.append(length);
        }
        if (style != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("style").append("\": ");
            json.append(style);
        }
        if (title != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("title").append("\": ");
            json.append(title);
        }
        return firstProperty;
    }
}
