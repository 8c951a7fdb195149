/*
 * Checks a token's SHA1withDSA signature over its data string through the SUN provider. It uses a
 * DSA public key from a versioned key source.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.auth.InvalidTokenSignatureException;
import com.intellij.hub.auth.oauth2.provider.source.DSAPublicKeySource;
import com.intellij.hub.auth.oauth2.token.AccessToken;

import java.security.Signature;

import org.jetbrains.annotations.NotNull;

public class SHA1withDSAVerifier implements TokenVerifier {
  public static final String PROVIDER = "SUN";
  public static final String SIGNATURE_ALGORITHM = "SHA1withDSA";
  private final DSAPublicKeySource publicKeySource;

  public SHA1withDSAVerifier(@NotNull DSAPublicKeySource publicKey) {
    this.publicKeySource = publicKey;
  }

  @Override
  public void verify(@NotNull AccessToken token) throws InvalidTokenSignatureException {
    // A token signed with a newer key version than the source holds makes the source refresh
    // before the key is read.
    if (token.getKeyVersion() > publicKeySource.getVersion()) {
      publicKeySource.forceUpdate();
    }
    try {
      Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM, PROVIDER);
      sig.initVerify(publicKeySource.getKey());
      // getBytes() uses the platform default charset, so the signing and verifying sides must turn
      // the data string into the same bytes.
      sig.update(token.getData().getBytes());
      if (!sig.verify(token.getSignature())) {
        throw new InvalidTokenSignatureException();
      }
    }
    catch (Exception e) {
      throw new InvalidTokenSignatureException(e);
    }
  }

}
