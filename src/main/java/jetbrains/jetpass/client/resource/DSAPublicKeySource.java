/*
 * Supplies the OAuth2 public key by fetching the text of the oauth2/key resource through the
 * AccountsClient's root resource and parsing it into a key and version. Error handling is left to
 * the base class.
 */
package jetbrains.jetpass.client.resource;

import com.intellij.hub.auth.oauth2.provider.source.BaseDSAPublicKeySource;
import com.intellij.hub.auth.oauth2.provider.source.EmptyKeyResponseException;
import com.intellij.hub.auth.oauth2.provider.source.KeyAndVersion;
import com.intellij.hub.auth.oauth2.provider.source.KeyLoadException;
import com.intellij.hub.auth.oauth2.provider.source.UnexpectedKeyResponseCodeException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;

import jetbrains.jetpass.client.accounts.AccountsClient;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the OAuth2 public key from the server's oauth2/key resource
 */
public class DSAPublicKeySource extends BaseDSAPublicKeySource {

  /**
   * The client only supplies the root resource; its path to oauth2/key is resolved on every load.
   */
  private AccountsClient client;

  public DSAPublicKeySource(AccountsClient client) {
    this.client = client;
  }

  @Override
  @NotNull
  protected KeyAndVersion loadKey() throws KeyLoadException {
    // A null or empty body is reported as EmptyKeyResponseException, not passed to
    // KeyAndVersion.parse.
    try {
      String key = client.getRootResource().path("oauth2").path("key").get(String.class);
      if (key == null || key.length() == 0) {
        throw new EmptyKeyResponseException();
      }

      return KeyAndVersion.parse(key);
    } catch (UniformInterfaceException ex) {
      // Jersey raises UniformInterfaceException for error statuses. Any status other than 200
      // becomes UnexpectedKeyResponseCodeException, and a failure with status 200 is wrapped as
      // KeyLoadException.
      int status = ex.getResponse().getStatus();
      if (status != ClientResponse.Status.OK.getStatusCode()) {
        throw new UnexpectedKeyResponseCodeException(status);
      }

      throw new KeyLoadException(ex);
    }
  }
}
