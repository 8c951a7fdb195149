package jetbrains.jetpass.auth.module.core.rest.client.api;

/**
 * Core details of a user who signs in with a login and a password.
 */
public interface LoginUserDetails extends BaseCoreUserDetails {
    String getLogin();
}
