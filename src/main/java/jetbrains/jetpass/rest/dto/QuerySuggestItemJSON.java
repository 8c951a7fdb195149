package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Transfer object bound by JAXB through its annotated fields. The setters are marked transient so
 * they add no second binding. Null fields are left out of the text built by appendFields.
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
@XmlRootElement(name = "querySuggestItem")
@XmlAccessorType(XmlAccessType.FIELD)
public class QuerySuggestItemJSON {

    // The order of these fields sets the order of the keys in the text from appendFields. Moving a
    // field changes that output.
    @XmlElement(name = "prefix")
    private String prefix;

    @XmlElement(name = "option")
    private String option;

    @XmlElement(name = "suffix")
    private String suffix;

    @XmlElement(name = "description")
    private String description;

    @XmlElement(name = "matchingStart")
    private Integer matchingStart;

    @XmlElement(name = "matchingEnd")
    private Integer matchingEnd;

    @XmlElement(name = "caret")
    private Integer caret;

    @XmlElement(name = "completionStart")
    private Integer completionStart;

    @XmlElement(name = "completionEnd")
    private Integer completionEnd;

    /**
     * Creates an empty instance.
     */
    public QuerySuggestItemJSON() {
    }

    /**
     * Returns <code>prefix</code> property.
     *
     * @return <code>prefix</code> property.
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns <code>option</code> property.
     *
     * @return <code>option</code> property.
     */
    public String getOption() {
        return option;
    }

    /**
     * Returns <code>suffix</code> property.
     *
     * @return <code>suffix</code> property.
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Returns <code>description</code> property.
     *
     * @return <code>description</code> property.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns <code>matchingStart</code> property.
     *
     * @return <code>matchingStart</code> property.
     */
    public Integer getMatchingStart() {
        return matchingStart;
    }

    /**
     * Returns <code>matchingEnd</code> property.
     *
     * @return <code>matchingEnd</code> property.
     */
    public Integer getMatchingEnd() {
        return matchingEnd;
    }

    /**
     * Returns <code>caret</code> property.
     *
     * @return <code>caret</code> property.
     */
    public Integer getCaret() {
        return caret;
    }

    /**
     * Returns <code>completionStart</code> property.
     *
     * @return <code>completionStart</code> property.
     */
    public Integer getCompletionStart() {
        return completionStart;
    }

    /**
     * Returns <code>completionEnd</code> property.
     *
     * @return <code>completionEnd</code> property.
     */
    public Integer getCompletionEnd() {
        return completionEnd;
    }

    /**
     * Sets the <code>prefix</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setPrefix(String v) {
        this.prefix = v;
    }

    /**
     * Sets the <code>option</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setOption(String v) {
        this.option = v;
    }

    /**
     * Sets the <code>suffix</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setSuffix(String v) {
        this.suffix = v;
    }

    /**
     * Sets the <code>description</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setDescription(String v) {
        this.description = v;
    }

    /**
     * Sets the <code>matchingStart</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setMatchingStart(Integer v) {
        this.matchingStart = v;
    }

    /**
     * Sets the <code>matchingEnd</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setMatchingEnd(Integer v) {
        this.matchingEnd = v;
    }

    /**
     * Sets the <code>caret</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setCaret(Integer v) {
        this.caret = v;
    }

    /**
     * Sets the <code>completionStart</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setCompletionStart(Integer v) {
        this.completionStart = v;
    }

    /**
     * Sets the <code>completionEnd</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setCompletionEnd(Integer v) {
        this.completionEnd = v;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    // Wraps the written fields in braces and returns the same builder, so the item can be appended
    // inside an enclosing text. With all nine fields null the result is {}.
    public StringBuilder append(StringBuilder json) {
        json.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(json, firstProperty);
        json.append('}');
        return json;
    }

    // Writes the non-null fields in declaration order. The first field written, whichever it is,
    // gets no leading separator, and each later one gets ", " before its key. For caret 5,
    // completionStart 3 and completionEnd 5, with every other field null, this writes "caret": 5,
    // "completionStart": 3, "completionEnd": 5.
    protected boolean appendFields(StringBuilder json, boolean firstProperty) {
        if (prefix != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("prefix").append("\": ");
            json.append(prefix);
        }
        if (option != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("option").append("\": ");
            json.append(option);
        }
        if (suffix != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("suffix").append("\": ");
            json.append(suffix);
        }
        if (description != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("description").append("\": ");
            json.append(description);
        }
        if (matchingStart != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("matchingStart").append("\": ");
            json.append(matchingStart);
        }
        if (matchingEnd != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("matchingEnd").append("\": ");
            json.append(matchingEnd);
        }
        if (caret != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("caret").append("\": ");
            json.append(caret);
        }
        if (completionStart != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("completionStart").append("\": ");
            json.append(completionStart);
        }
        if (completionEnd != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("completionEnd").append("\": ");
            json.append(completionEnd);
        }
        // True only when the incoming flag was true and all nine fields were null. A caller that
        // keeps appending uses it to decide whether its next field needs a leading ", ".
        return firstProperty;
    }
}
