package jetbrains.jetpass.api.authority;

import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.api.security.SpaceRole;

/**
 * Common base for role holders; Service, User and UserGroup all extend it.
 */
public interface AuthorityHolder extends NamedItem {
    Iterable<? extends SpaceRole> getRoles();
}
