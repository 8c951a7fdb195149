package jetbrains.jetpass.api.authority;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.profile.Avatar;
import jetbrains.jetpass.api.authority.profile.Contact;

/**
 * Describes a user as a named, identified role holder with an avatar, contacts, group memberships,
 * detail records and alias ids.
 */
public interface User extends AuthorityHolder, NamedItem, IdItem {
    Avatar getAvatar();

    Iterable<? extends Contact> getContacts();

    Iterable<? extends UserGroup> getGroups();

    Iterable<? extends UserDetails> getDetails();

    Iterable<String> getAliasIds();

    /**
     * Boxed Boolean, so the result may be null.
     */
    Boolean isBanned();
}
