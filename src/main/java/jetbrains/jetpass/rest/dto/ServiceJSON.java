/*
 * Maps a Service onto a mutable, JAXB-bound transfer object and renders it as JSON-style text for
 * toString. The copy constructor pulls each Service property through the setters. It converts
 * nested resources, permissions, default roles and space roles into their own DTO types through
 * their copy constructors, while APIs are reduced to references holding only an id. With field
 * access, JAXB reads and writes the private fields directly and the setters are marked transient,
 * so they serve only Java callers. Collection setters store a fresh ArrayList, and appendFields
 * walks the fields in declaration order, skipping nulls, to build the text.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.ServiceAPI;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.api.security.SpaceRole;

@XmlRootElement(name = "service")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceJSON implements Service {

  public ServiceJSON() {
  }

  /**
   * The given Service must not be null, since its getters are called directly. The url field has
   * no Service getter here and is not copied, so it stays null until setUrl is called. A
   * collection that is null in the source is skipped, which leaves the matching field null rather
   * than an empty list.
   */
  public ServiceJSON(Service that) {
      setId(that.getId());
      setHomeUrl(that.getHomeUrl());
      setRedirectUris(that.getRedirectUris());
      setName(that.getName());
      setApplicationName(that.getApplicationName());
      setVendor(that.getVendor());
      setVersion(that.getVersion());
      // Each resource goes through its own copy constructor, so the copy is as deep as
      // ResourceJSON makes it; permissions, default roles and space roles follow the same pattern.
      if (that.getResources() != null) {
        List<ResourceJSON> aggregated = new ArrayList<ResourceJSON>();
        for (Resource it : that.getResources()) {
          aggregated.add(new ResourceJSON(it));
        }
        setResources(aggregated);
      }
      if (that.getPermissions() != null) {
        List<PermissionJSON> aggregated = new ArrayList<PermissionJSON>();
        for (Permission it : that.getPermissions()) {
          aggregated.add(new PermissionJSON(it));
        }
        setPermissions(aggregated);
      }
      if (that.getDefaultRoles() != null) {
        List<RoleJSON> aggregated = new ArrayList<RoleJSON>();
        for (Role it : that.getDefaultRoles()) {
          aggregated.add(new RoleJSON(it));
        }
        setDefaultRoles(aggregated);
      }
      if (that.getRoles() != null) {
        List<SpaceRoleJSON> aggregated = new ArrayList<SpaceRoleJSON>();
        for (SpaceRole it : that.getRoles()) {
          aggregated.add(new SpaceRoleJSON(it));
        }
        setRoles(aggregated);
      }
      // Unlike the lists above, APIs are not converted in full: each becomes a new ServiceAPIJSON
      // carrying only the source id, so other API properties are dropped in the copy.
      if (that.getApis() != null) {
        List<ServiceAPIJSON> references = new ArrayList<ServiceAPIJSON>();
        for (ServiceAPI it : that.getApis()) {
          ServiceAPIJSON ref = new ServiceAPIJSON();
          ref.setId(it.getId());
          references.add(ref);
        }
        setApis(references);
      }
      setVerified(that.isVerified());
      setSecret(that.getSecret());
  }

  @Override
  public String getId() {
    return id;
  }
  
  public String getUrl() {
    return url;
  }
  
  @Override
  public String getHomeUrl() {
    return homeUrl;
  }
  
  @Override
  public Iterable<String> getRedirectUris() {
    return redirectUris;
  }
  
  @Override
  public String getName() {
    return name;
  }
  
  @Override
  public String getApplicationName() {
    return applicationName;
  }
  
  @Override
  public String getVendor() {
    return vendor;
  }
  
  @Override
  public String getVersion() {
    return version;
  }
  
  @Override
  public Iterable<ResourceJSON> getResources() {
    return resources;
  }
  
  @Override
  public Iterable<PermissionJSON> getPermissions() {
    return permissions;
  }
  
  @Override
  public Iterable<RoleJSON> getDefaultRoles() {
    return defaultRoles;
  }
  
  @Override
  public Iterable<SpaceRoleJSON> getRoles() {
    return roles;
  }
  
  @Override
  public Iterable<ServiceAPIJSON> getApis() {
    return apis;
  }
  
  @Override
  public Boolean isVerified() {
    return verified;
  }
  
  @Override
  public String getSecret() {
    return secret;
  }

    @XmlTransient
    public void setId(String id) {
        this.id = id;
    }

    @XmlTransient
    public void setUrl(String url) {
        this.url = url;
    }

    @XmlTransient
    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * The setter replaces the list with a new ArrayList and copies the elements into it, so later
     * changes to the passed Iterable do not reach this object. A null argument yields an empty
     * list, not null, and that empty list still prints as "redirectUris": [] in toString, whereas
     * a null field is left out. The other collection setters below follow the same rule.
     */
    @XmlTransient
    public void setRedirectUris(Iterable<String> redirectUris) {
        this.redirectUris = new ArrayList<String>();
        if (redirectUris != null) {
            for (String it : redirectUris) {
                this.redirectUris.add(it);
            }
        }
    }

    @XmlTransient
    public void setName(String name) {
        this.name = name;
    }

    @XmlTransient
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    @XmlTransient
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @XmlTransient
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Only the references are copied, not the ResourceJSON objects, so the stored elements are the
     * same instances the caller passed in.
     */
    @XmlTransient
    public void setResources(Iterable<ResourceJSON> resources) {
        this.resources = new ArrayList<ResourceJSON>();
        if (resources != null) {
            for (ResourceJSON it : resources) {
                this.resources.add(it);
            }
        }
    }

    @XmlTransient
    public void setPermissions(Iterable<PermissionJSON> permissions) {
        this.permissions = new ArrayList<PermissionJSON>();
        if (permissions != null) {
            for (PermissionJSON it : permissions) {
                this.permissions.add(it);
            }
        }
    }

    @XmlTransient
    public void setDefaultRoles(Iterable<RoleJSON> defaultRoles) {
        this.defaultRoles = new ArrayList<RoleJSON>();
        if (defaultRoles != null) {
            for (RoleJSON it : defaultRoles) {
                this.defaultRoles.add(it);
            }
        }
    }

    @XmlTransient
    public void setRoles(Iterable<SpaceRoleJSON> roles) {
        this.roles = new ArrayList<SpaceRoleJSON>();
        if (roles != null) {
            for (SpaceRoleJSON it : roles) {
                this.roles.add(it);
            }
        }
    }

    @XmlTransient
    public void setApis(Iterable<ServiceAPIJSON> apis) {
        this.apis = new ArrayList<ServiceAPIJSON>();
        if (apis != null) {
            for (ServiceAPIJSON it : apis) {
                this.apis.add(it);
            }
        }
    }

    @XmlTransient
    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    @XmlTransient
    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Gives the same text as calling append on an empty builder.
     */
    @Override
  public String toString() {
    return append(new StringBuilder()).toString();
  }
  
  /**
   * Writes this object as a brace-wrapped list of quoted names followed by values; for example, id
   * s1 and verified true give {"id": s1, "verified": true}. Nested DTOs are written by their own
   * append into the same builder, so one builder collects the whole tree.
   */
  public StringBuilder append(StringBuilder builder) {
    builder.append('{');
    boolean firstProperty = true;
    firstProperty = appendFields(builder, firstProperty);
    builder.append('}');
    return builder;
  }
  
  /**
   * Appends one name/value pair per non-null field in a fixed order and returns the updated flag,
   * so a caller can keep appending pairs with correct comma placement. While firstProperty is
   * true, no pair has been written yet and no leading comma is needed. If every field is null,
   * nothing is written and true comes back, so append yields {}.
   */
  protected boolean appendFields(StringBuilder builder, boolean firstProperty) {
    if (id != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      // The name is quoted but the value is appended as it is, with no quotes or escaping, so a
      // string shows bare, as in "id": s1.
      builder.append('"').append("id").append("\": ");
      builder.append(id);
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
    if (homeUrl != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("homeUrl").append("\": ");
      builder.append(homeUrl);
    }
    if (redirectUris != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("redirectUris").append("\": ");
      builder.append('[');
      boolean firstV = true;
      // The inner flag does the same job for list items that firstProperty does for pairs; a null
      // URI is written by StringBuilder as the text null.
      for (String v : redirectUris) {
        if (firstV) {
          firstV = false;
        } else {
          builder.append(", ");
        }
        builder.append(v);
      }
      builder.append(']');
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
    if (applicationName != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("applicationName").append("\": ");
      builder.append(applicationName);
    }
    if (vendor != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("vendor").append("\": ");
      builder.append(vendor);
    }
    if (version != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("version").append("\": ");
      builder.append(version);
    }
    if (resources != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("resources").append("\": ");
      builder.append('[');
      boolean firstV = true;
      // Each element renders itself through its own append, so nested objects appear inline; two
      // resources, for example, give "resources": [{...}, {...}].
      for (ResourceJSON v : resources) {
        if (firstV) {
          firstV = false;
        } else {
          builder.append(", ");
        }
        v.append(builder);
      }
      builder.append(']');
    }
    if (permissions != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("permissions").append("\": ");
      builder.append('[');
      boolean firstV = true;
      for (PermissionJSON v : permissions) {
        if (firstV) {
          firstV = false;
        } else {
          builder.append(", ");
        }
        v.append(builder);
      }
      builder.append(']');
    }
    if (defaultRoles != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("defaultRoles").append("\": ");
      builder.append('[');
      boolean firstV = true;
      for (RoleJSON v : defaultRoles) {
        if (firstV) {
          firstV = false;
        } else {
          builder.append(", ");
        }
        v.append(builder);
      }
      builder.append(']');
    }
    if (roles != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("roles").append("\": ");
      builder.append('[');
      boolean firstV = true;
      for (SpaceRoleJSON v : roles) {
        if (firstV) {
          firstV = false;
        } else {
          builder.append(", ");
        }
        v.append(builder);
      }
      builder.append(']');
    }
    if (apis != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("apis").append("\": ");
      builder.append('[');
      boolean firstV = true;
      for (ServiceAPIJSON v : apis) {
        if (firstV) {
          firstV = false;
        } else {
          builder.append(", ");
        }
        v.append(builder);
      }
      builder.append(']');
    }
    // Because verified is a Boolean, null is left out while false is printed as false.
    if (verified != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("verified").append("\": ");
      builder.append(verified);
    }
    if (secret != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("secret").append("\": ");
      builder.append(secret);
    }
    return firstProperty;
  }
  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "url")
  private String url;
  @XmlElement(name = "homeUrl")
  private String homeUrl;
  @XmlElement(name = "redirectUris")
  private List<String> redirectUris;
  @XmlElement(name = "name")
  private String name;
  @XmlElement(name = "applicationName")
  private String applicationName;
  @XmlElement(name = "vendor")
  private String vendor;
  @XmlElement(name = "version")
  private String version;
  @XmlElement(name = "resources")
  private List<ResourceJSON> resources;
  @XmlElement(name = "permissions")
  private List<PermissionJSON> permissions;
  @XmlElement(name = "defaultRoles")
  private List<RoleJSON> defaultRoles;
  @XmlElement(name = "roles")
  private List<SpaceRoleJSON> roles;
  @XmlElement(name = "apis")
  private List<ServiceAPIJSON> apis;
  @XmlElement(name = "verified")
  private Boolean verified;
  @XmlElement(name = "secret")
  private String secret;
  
}
