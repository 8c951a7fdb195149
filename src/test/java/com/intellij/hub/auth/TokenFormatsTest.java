/*
 * Checks the text forms of access, refresh and Basic tokens: each encodes to a string, decodes
 * back to an equal object, wraps into an Authorization header, and rejects malformed input. As the
 * rejected cases pin it down, an access token is the dotted data part, then ";", then a version,
 * ".", and a signature.
 */
package com.intellij.hub.auth;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.intellij.hub.auth.oauth2.token.AccessTokenData;
import com.intellij.hub.auth.oauth2.token.RefreshToken;
import com.intellij.hub.auth.request.Header;

import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class TokenFormatsTest {

  @Test
  public void tokensSurviveEncodeDecodeAndHeaders() {
    // Expiry 1000 ms, client c, a null user and scope a, b encode as "1000.c..a b": the null user
    // leaves an empty part, and the scope words are joined by a space.
    AccessTokenData data = new AccessTokenData(new Date(1000), "c", null, "a", "b");
    assertEquals("1000.c..a b", data.encode());
    AccessToken token = new AccessToken(data, 3, new byte[]{1, 2, 3});
    Header header = Header.authorization(token);
    assertEquals("Authorization", header.getName());
    assertEquals("Bearer " + token.encode(), header.getValue());
    // The round trip through the header string restores key version 3 and turns the empty user
    // part back into null.
    AccessToken decoded = AccessToken.decodeHeader(AccessToken.encodeHeader(token));
    assertEquals(token, decoded);
    assertEquals(3, decoded.getKeyVersion());
    assertNull(decoded.getUser());
    assertArrayEquals(new String[]{"a", "b"}, decoded.getScope());

    RefreshToken refresh = new RefreshToken("client", "user", new String[]{"s1", "s2"}, "42");
    // Refresh token parts are joined with dots, and the scope with commas.
    assertEquals("client.user.s1,s2.42", refresh.encode());
    assertEquals(refresh, RefreshToken.decodeHeader(RefreshToken.encodeHeader(refresh)));

    BasicAuthToken basic = new BasicAuthToken("id", "secret");
    assertEquals(basic, BasicAuthToken.decodeHeader(Header.authorization(basic).getValue()));
    assertEquals(new BasicAuthToken("id", ""), BasicAuthToken.decode(new BasicAuthToken("id", "").encode()));
    // only the first ":" separates the id, so a password may hold more
    assertEquals(new BasicAuthToken("id", "a:b:"), BasicAuthToken.decode(new BasicAuthToken("id", "a:b:").encode()));
  }

  @Test
  public void badAccessTokenHeadersAreRejected() {
    assertThrows(EmptyAuthorizationHeaderException.class, () -> AccessToken.decodeHeader(""));
    // The scheme must be exactly "Bearer"; a lowercase scheme and a Basic one both fail the same
    // check.
    assertThrows(NotBearerAuthorizationHeaderException.class, () -> AccessToken.decodeHeader("bearer 1.c.u.s;1.AA=="));
    assertThrows(NotBearerAuthorizationHeaderException.class, () -> AccessToken.decodeHeader("Basic aWQ6c2VjcmV0"));
  }

  @Test
  public void wrongPartCountsAreRejected() {
    // no signature part, two signature parts, no version separator
    assertThrows(InvalidTokenException.class, () -> AccessToken.decode("1000.c..a"));
    assertThrows(InvalidTokenException.class, () -> AccessToken.decode("1000.c..a;1.AA==;2.AA=="));
    assertThrows(InvalidTokenException.class, () -> AccessToken.decode("1000.c..a;AA=="));
    // The data part needs four dotted parts, so three are rejected.
    assertThrows(InvalidTokenException.class, () -> AccessTokenData.decode("1000.c.a"));
    // an empty token id is dropped by split, leaving three parts
    assertThrows(InvalidTokenException.class, () -> RefreshToken.decode("client.user.s1."));
  }

  @Test
  public void emptyScopeCannotBeEncoded() {
    // Encoding an empty scope throws IllegalArgumentException, while decoding a blank one throws
    // InvalidTokenException, so the two directions fail with different types.
    assertThrows(IllegalArgumentException.class, () -> new AccessTokenData(new Date(1000), "c", null).encode());
    assertThrows(InvalidTokenException.class, () -> AccessTokenData.decodeScope(" "));
  }
}
