package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.NamedItem;

/**
 * Group of resources.
 */
public interface Space extends NamedItem {

    /**
     * Unique key
     *
     * @return key
     */
    String getKey();

    /**
     * Resources in this space
     * @return resources
     */
    Iterable<? extends Resource> getResources();

}
