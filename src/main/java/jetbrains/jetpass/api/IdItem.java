package jetbrains.jetpass.api;

/**
 * Anything the server identifies by an id.
 */
public interface IdItem {
    String getId();
}
