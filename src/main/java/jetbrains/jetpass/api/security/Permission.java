package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.api.Service;

/**
 * Keys are unique only within the owning service, so a permission is identified by service and key
 * together. isGlobal returns a boxed Boolean, so unboxing a null result would throw.
 */
public interface Permission extends NamedItem {

    /**
     * Unique permission key inside service
     *
     * @return key
     */
    String getKey();

    /**
     * Service of this permission (owner)
     *
     * @return service
     */
    Service getService();

    /**
     * Is global permission? E.g. has sense for all resources, not for particular one
     *
     * @return true, if it is global permission
     */
    Boolean isGlobal();

    /**
     * Permission description
     *
     * @return description
     */
    String getDescription();

    /**
     * Applicable entity type.
     *
     * @return entity type
     */
    String getEntityType();

    /**
     * Permission operation name
     *
     * @return operation name
     */
    String getOperation();

}
