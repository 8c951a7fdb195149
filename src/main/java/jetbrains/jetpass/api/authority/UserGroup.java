package jetbrains.jetpass.api.authority;

import jetbrains.jetpass.api.NamedItem;

/**
 * Describes a named role-holding group. Groups form a hierarchy through getParent and getSubgroups
 * and list their member users.
 */
public interface UserGroup extends AuthorityHolder,
                                   NamedItem {
    String getDescription();
    
    String getIconUrl();

    Boolean isAutoJoin();

    UserGroup getParent();

    Iterable<? extends UserGroup> getSubgroups();
    
    Iterable<? extends User> getUsers();
}
