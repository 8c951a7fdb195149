package jetbrains.jetpass.auth.module.core.rest.client.api;

/**
 * Core details of a user who signs in with an email address and a password.
 */
public interface EmailUserDetails extends BaseCoreUserDetails {
}
