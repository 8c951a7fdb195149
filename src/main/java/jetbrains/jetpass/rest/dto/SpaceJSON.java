/*
 * Maps a security Space onto a JAXB-bound transfer object with id, url, key, name and a list of
 * resources, and renders it as JSON-style text. The copy constructor keeps the space's own scalar
 * fields but reduces each resource to a reference holding only its id. The setters are transient
 * because JAXB binds the fields directly. toString delegates to append and appendFields, which
 * write only the non-null fields in declaration order.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.api.security.Space;

@XmlRootElement(name = "space")
@XmlAccessorType(XmlAccessType.FIELD)
public class SpaceJSON implements Space {

  public SpaceJSON() {
  }

  /**
   * The source must not be null, and url is not copied, so it stays null. A null resource
   * collection is skipped, leaving resources null and omitted from toString, while an empty one
   * yields "resources": [].
   */
  public SpaceJSON(Space that) {
      setId(that.getId());
      setKey(that.getKey());
      setName(that.getName());
      if (that.getResources() != null) {
        List<ResourceJSON> references = new ArrayList<ResourceJSON>();
        for (Resource it : that.getResources()) {
          // Only the id is carried over and other resource data is not copied, which keeps this
          // DTO shallow.
          ResourceJSON ref = new ResourceJSON();
          ref.setId(it.getId());
          references.add(ref);
        }
        setResources(references);
      }
  }

  @Override
  public String getId() {
    return id;
  }
  
  public String getUrl() {
    return url;
  }
  
  @Override
  public String getKey() {
    return key;
  }
  
  @Override
  public String getName() {
    return name;
  }
  
  @Override
  public Iterable<ResourceJSON> getResources() {
    return resources;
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
    public void setKey(String key) {
        this.key = key;
    }

    @XmlTransient
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores a new ArrayList holding the given elements, or an empty list for null input.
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
   * Writes one pair per non-null field, quoting names but not values, and returns whether nothing
   * has been written yet. A space with only id sp1 and key K makes append produce {"id": sp1,
   * "key": K}.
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
    if (url != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("url").append("\": ");
      builder.append(url);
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
    if (name != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("name").append("\": ");
      builder.append(name);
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
    return firstProperty;
  }
  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "url")
  private String url;
  @XmlElement(name = "key")
  private String key;
  @XmlElement(name = "name")
  private String name;
  @XmlElement(name = "resources")
  private List<ResourceJSON> resources;
  
}
