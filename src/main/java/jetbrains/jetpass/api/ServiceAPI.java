package jetbrains.jetpass.api;

/**
 * An API that a service offers, described by its type.
 */
public interface ServiceAPI extends NamedItem {
    String getType();

    String getDescription();
}
