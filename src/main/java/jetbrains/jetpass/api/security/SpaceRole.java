package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.IdItem;

/**
 * Relation between space and role
 */
public interface SpaceRole extends IdItem {

    /**
     * Returns space
     *
     * @return space
     */
    Space getSpace();

    /**
     * Returns role
     *
     * @return role
     */
    Role getRole();


}
