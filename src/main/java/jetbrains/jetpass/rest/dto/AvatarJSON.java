/*
 * Carries a single avatar picture URL for JAXB and JSON binding, built empty or copied from any
 * Avatar, and renders it through append as {"pictureUrl": value}, or as {} when the URL is null.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.Avatar;

/**
 * Avatar data transfer object.
 */
@XmlRootElement(name = "avatar")
@XmlAccessorType(XmlAccessType.FIELD)
public class AvatarJSON implements Avatar {

    @XmlElement(name = "pictureUrl") private String pictureUrl;

    public AvatarJSON() {
    }


    /**
     * Copies only the picture URL; a null source throws NullPointerException.
     */
    public AvatarJSON(Avatar that) {
        setPictureUrl(that.getPictureUrl());
    }

    @Override
    public String getPictureUrl() {
        return pictureUrl;
    }


    @XmlTransient
    public void setPictureUrl(final String pictureUrl) {
        this.pictureUrl = pictureUrl;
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
     * Returns the flag unchanged when pictureUrl is null, so a caller chaining several
     * appendFields calls still places separators correctly; the value is written unquoted.
     */
    protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
        if (pictureUrl != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("pictureUrl").append("\": ");
            builder.append(pictureUrl);
        }
        return firstProperty;
    }
}
