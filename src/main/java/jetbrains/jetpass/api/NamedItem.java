package jetbrains.jetpass.api;

/**
 * An identified item that also carries a name.
 */
public interface NamedItem extends IdItem {
    String getName();
}
