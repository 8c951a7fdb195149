/*
 * Describes a registered service as a named role holder. It carries version, vendor, home URL,
 * redirect URIs, a secret and application name, plus its declared resources, permissions, default
 * roles and APIs.
 */
package jetbrains.jetpass.api;

import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.api.security.Role;

public interface Service extends NamedItem, AuthorityHolder {
    String getVersion();

    String getVendor();

    String getHomeUrl();

    Iterable<String> getRedirectUris();

    String getSecret();

    String getApplicationName();

    Iterable<? extends Resource> getResources();

    Iterable<? extends Permission> getPermissions();

    Iterable<? extends Role> getDefaultRoles();

    Iterable<? extends ServiceAPI> getApis();

    /**
     * Boxed Boolean, so implementations may return null.
     */
    Boolean isVerified();
}
