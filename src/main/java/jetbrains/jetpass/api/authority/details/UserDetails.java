package jetbrains.jetpass.api.authority.details;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.authority.AuthProvider;
import jetbrains.jetpass.api.authority.User;

/**
 * Base for provider-specific details records that tie one user to the authentication provider
 * holding them.
 */
public interface UserDetails extends IdItem {

    /**
     * Associated user
     *
     * @return user
     */
    User getUser();

    /**
     * Associated authentication provider
     *
     * @return provider
     */
    AuthProvider getProvider();

}
