/*
 * Binds the token endpoint's answer through JAXB field access. Both the elements and the Java
 * fields use the OAuth2 snake_case names.
 */
package jetbrains.jetpass.oauth2.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Answer of the oauth2/token endpoint. The names are the snake_case ones of the OAuth2 answer.
 */
@XmlRootElement(name = "accessToken")
@XmlAccessorType(XmlAccessType.FIELD)
public class AccessTokenJSON {
  @XmlElement(name = "access_token")
  private String access_token;

  @XmlElement(name = "token_type")
  private String token_type;

  @XmlElement(name = "expires_in")
  private Long expires_in;

  @XmlElement(name = "refresh_token")
  private String refresh_token;

  @XmlElement(name = "scope")
  private String scope;

  /**
   * Only the access token has a getter. Token type, lifetime, refresh token and scope are bound
   * but cannot be read through this class.
   */
  public String getAccess_token() {
    return access_token;
  }
}
