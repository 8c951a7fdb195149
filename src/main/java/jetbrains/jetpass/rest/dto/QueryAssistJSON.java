/*
 * Holds a query-assist result (the query text, a caret position, style ranges and suggestion
 * items) for JAXB and JSON binding. Unlike the other objects here, it implements no interface and
 * has no copy constructor, so it is filled through setters or by deserialization. The list setters
 * copy their input into fresh lists, the getters hand back those lists directly, and append
 * renders all four fields, nesting each range and suggestion through its own append.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Query assist result data transfer object.
 */
@XmlRootElement(name = "queryAssist")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryAssistJSON {

    @XmlElement(name = "query") private String query;
    /**
     * Boxed so an absent caret stays null and is left out of toString; no range check is made
     * here.
     */
    @XmlElement(name = "caret") private Integer caret;
    @XmlElement(name = "styleRanges") private List<QueryStyleRangeJSON> styleRanges;
    @XmlElement(name = "suggestions") private List<QuerySuggestItemJSON> suggestions;

    public String getQuery() {
        return query;
    }

    public Integer getCaret() {
        return caret;
    }

    /**
     * Returns the stored list itself; it is null until setStyleRanges runs or binding fills it.
     */
    public Iterable<QueryStyleRangeJSON> getStyleRanges() {
        return styleRanges;
    }

    public Iterable<QuerySuggestItemJSON> getSuggestions() {
        return suggestions;
    }


    @XmlTransient
    public void setQuery(final String query) {
        this.query = query;
    }


    @XmlTransient
    public void setCaret(final Integer caret) {
        this.caret = caret;
    }


    /**
     * Always replaces the list with a new ArrayList, so passing null leaves an empty list that
     * toString prints as "styleRanges": [].
     */
    @XmlTransient
    public void setStyleRanges(final Iterable<QueryStyleRangeJSON> styleRanges) {
        this.styleRanges = new ArrayList<>();
        if (styleRanges != null) {
            for (QueryStyleRangeJSON it : styleRanges) {
                this.styleRanges.add(it);
            }
        }
    }


    @XmlTransient
    public void setSuggestions(final Iterable<QuerySuggestItemJSON> suggestions) {
        this.suggestions = new ArrayList<>();
        if (suggestions != null) {
            for (QuerySuggestItemJSON it : suggestions) {
                this.suggestions.add(it);
            }
        }
    }


    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }


    public StringBuilder append(StringBuilder builder) {
        builder.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }


    /**
     * Example: query a b with caret 3 and no lists gives {"query": a b, "caret": 3}; the query
     * text is written as is, without quotes.
     */
    protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
        if (query != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("query").append("\": ");
            builder.append(query);
        }

        if (caret != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("caret").append("\": ");
            builder.append(caret);
        }

        // Ranges, and later suggestions, are separated by ", " using their own firstV flag,
        // independent of the outer firstProperty flag.
        if (styleRanges != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("styleRanges").append("\": ");
            builder.append('[');
            boolean firstV = true;
            for (QueryStyleRangeJSON v : styleRanges) {
                if (firstV) {
                    firstV = false;
                } else {
                    builder.append(", ");
                }
                v.append(builder);
            }
            builder.append(']');
        }

        if (suggestions != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("suggestions").append("\": ");
            builder.append('[');
            boolean firstV = true;
            for (QuerySuggestItemJSON v : suggestions) {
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
