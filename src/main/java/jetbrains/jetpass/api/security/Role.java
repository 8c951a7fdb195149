package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.NamedItem;

/**
 * A named set of permissions, granted in a space through a SpaceRole.
 */
public interface Role extends NamedItem {
    String getDescription();

    Iterable<? extends Permission> getPermissions();
}
