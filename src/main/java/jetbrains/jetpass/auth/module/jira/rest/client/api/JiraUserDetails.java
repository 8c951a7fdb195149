package jetbrains.jetpass.auth.module.jira.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

/**
 * Provider details for Jira accounts, holding only a login and an email.
 */
public interface JiraUserDetails extends UserDetails {

    /**
     * JiraUserDetails login
     *
     * @return login
     */
    String getLogin();

    /**
     * Email
     *
     * @return email
     */
    String getEmail();

}
