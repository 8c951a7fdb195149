/*
 * Turns the key text the server sends into a DSA public key and its version number. Every failure
 * in parsing comes out as a KeyLoadException.
 */
package com.intellij.hub.auth.oauth2.provider.source;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.jetbrains.annotations.NotNull;

/**
 * A public key with its version, sent as "<version>.<base64 of the X.509-encoded DSA key>".
 */
public class KeyAndVersion {
  private static final String DELIMITER = ".";
  private static final String KEY_ALGORITHM = "DSA";

  private final PublicKey key;
  private final int version;

  private KeyAndVersion(@NotNull PublicKey key, int version) {
    this.key = key;
    this.version = version;
  }

  @NotNull
  public PublicKey getKey() {
    return key;
  }

  public int getVersion() {
    return version;
  }

  @NotNull
  public static KeyAndVersion parse(@NotNull String text) throws KeyLoadException {
    // The text is trimmed and then split on a literal dot, which is quoted because split takes a
    // regex. "3.<base64>" gives two parts. Because split drops trailing empty strings, "3." gives
    // one part and is rejected, as is any text with more than one dot.
    String[] parts = text.trim().split(Pattern.quote(DELIMITER));
    if (parts.length != 2) {
      throw new KeyLoadException("Expected <version>.<key>, but received " + parts.length + " parts");
    }
    try {
      byte[] encoded = DatatypeConverter.parseBase64Binary(parts[1]);
      PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
      return new KeyAndVersion(key, Integer.parseInt(parts[0]));
    } catch (Exception e) {
      throw new KeyLoadException(e);
    }
  }
}
