/*
 * Carries a Resource (id, url, name, homeUrl and its service) for JAXB binding, and renders it as
 * brace-wrapped text. It can be filled field by field through setters, or built from another
 * Resource, in which case the service is cut down to an id-only ServiceJSON. Rendering runs
 * through append and appendFields, which write the non-null fields in declaration order. The
 * service is written by its own append.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.security.Resource;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
@XmlRootElement(name = "resource")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceJSON implements Resource {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "url")
    private String url;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "homeUrl")
    private String homeUrl;

    @XmlElement(name = "service")
    private ServiceJSON service;

    /**
     * Creates an empty instance.
     */
    public ResourceJSON() {
    }

    /**
     * Creates an instance from the given one; the service is referenced by id only.
     *
     * @param that the instance to copy.
     */
    public ResourceJSON(Resource that) {
        // that must be non-null, since the copy reads it without a check. url is not copied, so it
        // stays null and is left out of the rendered text.
        setId(that.getId());
        setName(that.getName());
        setHomeUrl(that.getHomeUrl());
        // Only the service's id is kept. A null service leaves this field null; otherwise a new
        // ServiceJSON holds just that id and its other fields stay unset.
        if (that.getService() != null) {
            var service = new ServiceJSON();
            service.setId(that.getService().getId());
            setService(service);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    // Has no @Override, unlike the other getters, so it does not come from Resource; it is only
    // set through setUrl.
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getHomeUrl() {
        return homeUrl;
    }

    // Declares ServiceJSON as the return type, so callers here can call append on the result
    // without a cast.
    @Override
    public ServiceJSON getService() {
        return service;
    }

    /**
     * Sets the <code>id</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setId(String v) {
        this.id = v;
    }

    /**
     * Sets the <code>url</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setUrl(String v) {
        this.url = v;
    }

    /**
     * Sets the <code>name</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setName(String v) {
        this.name = v;
    }

    /**
     * Sets the <code>homeUrl</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setHomeUrl(String v) {
        this.homeUrl = v;
    }

    /**
     * Sets the <code>service</code> property.
     *
     * @param v the new property value.
     */
    @XmlTransient
    public void setService(ServiceJSON v) {
        this.service = v;
    }

    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    public StringBuilder append(StringBuilder json) {
        json.append('{');
        boolean firstProperty = true;
        firstProperty = appendFields(json, firstProperty);
        json.append('}');
        return json;
    }

    protected boolean appendFields(StringBuilder json, boolean firstProperty) {
        // For id r1, name Docs and a service with id s1: id opens with no comma, url is skipped as
        // null, and each later non-null field adds ", " before its key.
        if (id != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("id").append("\": ");
            json.append(id);
        }
        if (url != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("url").append("\": ");
            json.append(url);
        }
        if (name != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("name").append("\": ");
            json.append(name);
        }
        if (homeUrl != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("homeUrl").append("\": ");
            json.append(homeUrl);
        }
        if (service != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                json.append(", ");
            }
            json.append('"').append("service").append("\": ");
            // The service is written through its own append, so its form comes from ServiceJSON
            // and not from this method.
            service.append(json);
        }
        return firstProperty;
    }
}
