/*
 * Represents a SpaceRole as a JAXB-bound transfer object whose linked role and space are held as
 * nested DTOs. The copy constructor keeps only the ids of the linked role and space, and toString
 * nests the text those DTOs render themselves.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.security.SpaceRole;

@XmlRootElement(name = "spaceRole")
@XmlAccessorType(XmlAccessType.FIELD)
public class SpaceRoleJSON implements SpaceRole {

  public SpaceRoleJSON() {
  }

  public SpaceRoleJSON(SpaceRole that) {
      setId(that.getId());
      // Builds id-only references rather than full copies, and a null role or space leaves the
      // matching field null.
      if (that.getRole() != null) {
        RoleJSON ref = new RoleJSON();
        ref.setId(that.getRole().getId());
        setRole(ref);
      }
      if (that.getSpace() != null) {
        SpaceJSON ref = new SpaceJSON();
        ref.setId(that.getSpace().getId());
        setSpace(ref);
      }
  }

  @Override
  public String getId() {
    return id;
  }
  
  @Override
  public RoleJSON getRole() {
    return role;
  }
  
  @Override
  public SpaceJSON getSpace() {
    return space;
  }

    @XmlTransient
    public void setId(String id) {
        this.id = id;
    }

    @XmlTransient
    public void setRole(RoleJSON role) {
        this.role = role;
    }

    @XmlTransient
    public void setSpace(SpaceJSON space) {
        this.space = space;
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
    if (role != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("role").append("\": ");
      role.append(builder);
    }
    // A space set by the copy constructor has only its id, so with SpaceJSON skipping null fields
    // it renders as {"id": S}. For example, id r1 with space S ends in "id": r1 ... "space":
    // {"id": S}}.
    if (space != null) {
      if (firstProperty) {
        firstProperty = false;
      } else {
        builder.append(", ");
      }
      builder.append('"').append("space").append("\": ");
      space.append(builder);
    }
    return firstProperty;
  }
  /**
   * JAXB binds the nested role and space DTOs as child elements named role and space.
   */
  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "role")
  private RoleJSON role;
  @XmlElement(name = "space")
  private SpaceJSON space;
  
}
