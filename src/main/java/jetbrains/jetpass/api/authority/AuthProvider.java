/*
 * Describes an authentication provider by server URL and type name, plus the groups listed for
 * auto-join.
 */
package jetbrains.jetpass.api.authority;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.NamedItem;

public interface AuthProvider extends NamedItem, IdItem {
    String getServerUrl();

    String getTypeName();

    Iterable<? extends UserGroup> getAutoJoinGroups();
}
