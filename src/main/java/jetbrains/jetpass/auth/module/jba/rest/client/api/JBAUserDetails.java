package jetbrains.jetpass.auth.module.jba.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

/**
 * Details from a JetBrains account; every field is the value that account reports.
 */
public interface JBAUserDetails extends UserDetails {
    /**
     * JetBrains account login
     *
     * @return login
     */
    String getLogin();

    /**
     * User's first name according to the JetBrains account
     *
     * @return first name
     */
    String getFirstName();

    /**
     * User's last name according to the JetBrains account
     *
     * @return last name
     */
    String getLastName();

    /**
     * User's email address according to the JetBrains account
     *
     * @return email
     */
    String getEmail();
}
