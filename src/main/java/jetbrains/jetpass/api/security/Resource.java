package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.api.Service;

/**
 * Each resource reports a single parent service and its own home URL.
 */
public interface Resource extends NamedItem {

    /**
     * Parent service
     *
     * @return service
     */
    Service getService();

    /**
     * Home URL of this resource
     *
     * @return home url
     */
    String getHomeUrl();

}
