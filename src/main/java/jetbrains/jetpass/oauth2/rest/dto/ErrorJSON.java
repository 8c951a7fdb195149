/*
 * Carries an OAuth2 error reply as three strings mapped to the elements error, error_description
 * and error_uri. With FIELD access the binding reads and writes the private fields directly, so
 * getters alone are enough for the object to be filled and read.
 */
package jetbrains.jetpass.oauth2.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * OAuth2 error answer: the error code, a description and an optional uri explaining it.
 */
@XmlRootElement(name = "error")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorJSON {
  @XmlElement(name = "error")
  private String error;

  @XmlElement(name = "error_description")
  private String error_description;

  @XmlElement(name = "error_uri")
  private String error_uri;

  public String getError() {
    return error;
  }

  public String getError_description() {
    return error_description;
  }

  public String getError_uri() {
    return error_uri;
  }
}
