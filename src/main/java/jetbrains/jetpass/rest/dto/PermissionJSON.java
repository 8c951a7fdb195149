/*
 * Describes one permission (key, name, owning service, description, scope flag, entity type and
 * operation) for JAXB and JSON binding. The copy constructor fills every field from a Permission
 * except url, and reduces the service to an id-only ServiceJSON. append renders the fields in
 * declaration order, skipping nulls and writing values without quotes, and lets ServiceJSON.append
 * write the service into the same builder.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.security.Permission;

/**
 * Permission data transfer object.
 */
@XmlRootElement(name = "permission")
@XmlAccessorType(XmlAccessType.FIELD)
public class PermissionJSON implements Permission {

    @XmlElement(name = "id") private String id;
    @XmlElement(name = "key") private String key;
    @XmlElement(name = "url") private String url;
    @XmlElement(name = "name") private String name;
    /**
     * Holds only the service id when built by the copy constructor; any other service data must be
     * set by the caller.
     */
    @XmlElement(name = "service") private ServiceJSON service;
    @XmlElement(name = "description") private String description;
    /**
     * Boxed, so a null from the source's isGlobal is kept as null and omitted from toString rather
     * than turned into false.
     */
    @XmlElement(name = "global") private Boolean global;
    @XmlElement(name = "entityType") private String entityType;
    @XmlElement(name = "operation") private String operation;

    public PermissionJSON() {
    }


    /**
     * A null source throws NullPointerException at the first getter; fields the source leaves null
     * simply stay null here.
     */
    public PermissionJSON(Permission that) {
        setId(that.getId());
        setKey(that.getKey());
        setName(that.getName());
        // Keeps only the service id; when the source has no service, the field stays null and no
        // service entry appears in the text.
        if (that.getService() != null) {
            final ServiceJSON ref = new ServiceJSON();
            ref.setId(that.getService().getId());
            setService(ref);
        }
        setDescription(that.getDescription());
        setGlobal(that.isGlobal());
        setEntityType(that.getEntityType());
        setOperation(that.getOperation());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Filled only by setUrl or by deserialization, since the copy constructor does not copy it.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ServiceJSON getService() {
        return service;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Boolean isGlobal() {
        return global;
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    @Override
    public String getOperation() {
        return operation;
    }


    @XmlTransient
    public void setId(final String id) {
        this.id = id;
    }


    @XmlTransient
    public void setKey(final String key) {
        this.key = key;
    }


    @XmlTransient
    public void setUrl(final String url) {
        this.url = url;
    }


    @XmlTransient
    public void setName(final String name) {
        this.name = name;
    }


    @XmlTransient
    public void setService(final ServiceJSON service) {
        this.service = service;
    }


    @XmlTransient
    public void setDescription(final String description) {
        this.description = description;
    }


    @XmlTransient
    public void setGlobal(final Boolean global) {
        this.global = global;
    }


    @XmlTransient
    public void setEntityType(final String entityType) {
        this.entityType = entityType;
    }


    @XmlTransient
    public void setOperation(final String operation) {
        this.operation = operation;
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
     * Writes up to nine entries in field order, each guarded by a null check and preceded by ", "
     * once an entry exists. Example: key perm.read, global true and operation READ give "key":
     * perm.read, "global": true, "operation": READ.
     */
    protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
        if (id != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("id").append("\": ");
            builder.append(id);
        }

        if (key != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("key").append("\": ");
            builder.append(key);
        }

        if (url != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("url").append("\": ");
            builder.append(url);
        }

        if (name != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("name").append("\": ");
            builder.append(name);
        }

        // The nested service writes itself into the same builder through its append, right after
        // the key and colon.
        if (service != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("service").append("\": ");
            service.append(builder);
        }

        if (description != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("description").append("\": ");
            builder.append(description);
        }

        if (global != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("global").append("\": ");
            builder.append(global);
        }

        if (entityType != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("entityType").append("\": ");
            builder.append(entityType);
        }

        if (operation != null) {
            if (firstProperty) {
                firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("operation").append("\": ");
            builder.append(operation);
        }
        // Returns false once any entry was written and true otherwise, the same flag convention
        // every appendFields in these classes follows.
        return firstProperty;
    }
}
