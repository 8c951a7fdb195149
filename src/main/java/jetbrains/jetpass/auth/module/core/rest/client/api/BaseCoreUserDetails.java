/*
 * Adds email, jabber, origin service and password accessors to the user and provider links of user
 * details.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.authority.details.UserDetails;

public interface BaseCoreUserDetails extends UserDetails {
    String getEmail();
    String getJabber();
    Service getOriginService();
    Password getPassword();
}
