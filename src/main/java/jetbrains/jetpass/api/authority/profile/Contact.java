package jetbrains.jetpass.api.authority.profile;

/**
 * A way to reach a user. isVerified returns a boxed Boolean, null when not known.
 */
public interface Contact {
    Boolean isVerified();
}
