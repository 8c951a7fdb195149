/*
 * A contact reached by a Jabber address, with Contact's verification state.
 */
package jetbrains.jetpass.api.authority.profile;

public interface JabberContact extends Contact {
    String getJabber();
}
