/*
 * Marker type for a password with no declared methods, so nothing about it can be read.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

public interface Password {
}
