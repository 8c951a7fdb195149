/*
 * Checks the OAuth2 request validator against bearer tokens obtained through the password grant. A
 * valid token must name the user it was granted for, and a missing or empty header must name the
 * guest. A header without the bearer prefix, a token with an altered signature, one with the wrong
 * scope, an expired one, and one checked against a key that cannot be loaded must each fail with
 * its own exception. The user with a password is created once for the class, and each call to the
 * header helper fetches a fresh token for the scope it is given.
 */
package jetbrains.jetpass.client.resource;

import com.intellij.hub.auth.InvalidTokenScopeException;
import com.intellij.hub.auth.InvalidTokenSignatureException;
import com.intellij.hub.auth.NotBearerAuthorizationHeaderException;
import com.intellij.hub.auth.TokenExpiredException;
import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.error.AccessTokenErrorCode;
import com.intellij.hub.auth.oauth2.provider.source.UnexpectedKeyResponseCodeException;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.representation.Form;

import java.util.Arrays;

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON;
import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON;
import jetbrains.jetpass.client.accounts.AccountsClient;
import jetbrains.jetpass.client.accounts.OAuth2AccessTokenLoader;
import jetbrains.jetpass.client.accounts.StandIn;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.AccountsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class OAuth2RequestValidatorTest {
  /**
   * Set once before any test runs, and compared with the user a valid token names.
   */
  private static String userId;

  @BeforeClass
  public static void createUserWithPassword() throws Exception {
    UserJSON user = StandIn.user("ivy");
    LoginuserdetailsJSON login = new LoginuserdetailsJSON();
    login.setLogin("ivy");
    PlainpasswordJSON password = new PlainpasswordJSON();
    password.setValue("ivy-password");
    login.setPassword(password);
    user.setDetails(Arrays.<DetailsJSON>asList(login));
    userId = StandIn.adminClient().getUserClient().createUser(user, null).getId();
  }

  /** "Bearer ..." for ivy, from the stand-in's password grant, for the given scope. */
  private static String userHeader(String scope) throws Exception {
    Form form = new Form();
    form.putSingle("grant_type", "password");
    form.putSingle("username", "ivy");
    form.putSingle("password", "ivy-password");
    form.putSingle("scope", scope);
    // The client registers AccountsClient.JacksonProvider so the loader can read the JSON answer
    // of the token call.
    Client client = Client.create(new DefaultClientConfig(AccountsClient.JacksonProvider.class));
    // The token call is made under "rest", with Basic authorization as the admin service. The
    // token is prefixed with BEARER_PREFIX so the result can be passed as an Authorization header
    // value.
    return AccessToken.BEARER_PREFIX + new OAuth2AccessTokenLoader(client.resource(StandIn.server().getBaseUrl()).path("rest"),
        form, new BasicAuthToken(AccountsServer.DEFAULT_ADMIN_ID, AccountsServer.DEFAULT_ADMIN_SECRET)).loadAccessToken();
  }

  @Test
  public void validTokenNamesItsUserAndNoHeaderNamesTheGuest() throws Exception {
    AccountsClient accounts = StandIn.adminClient();
    OAuth2RequestValidator validator = accounts.getOAuthRequestValidator();
    // Here the scope is the admin service id. A token scoped only to OWN_SERVICE_ID is refused
    // with invalid_scope further down.
    String header = userHeader(AccountsServer.DEFAULT_ADMIN_ID);
    assertEquals(userId, validator.getAccessToken(header).getUser());
    assertEquals(userId, validator.getUserId(header));

    String guestId = accounts.getGuest(null).getId();
    assertEquals(guestId, validator.getGuestId());
    assertEquals(guestId, validator.getUserId(null));
    // A null header and an empty header both resolve to the guest id.
    assertEquals(guestId, validator.getUserId(""));
  }

  @Test
  public void invalidTokensFailWithTheirOwnErrors() throws Exception {
    OAuth2RequestValidator validator = StandIn.adminClient().getOAuthRequestValidator();
    String header = userHeader(AccountsServer.DEFAULT_ADMIN_ID);

    assertThrows(NotBearerAuthorizationHeaderException.class,
        () -> validator.getUserId(header.substring(AccessToken.BEARER_PREFIX.length())));

    AccessToken token = AccessToken.decodeHeader(header);
    byte[] signature = token.getSignature().clone();
    // Flipping the lowest bit of the last signature byte leaves the data unchanged but breaks the
    // signature. The clone keeps the decoded token's own array untouched.
    signature[signature.length - 1] ^= 1;
    String altered = AccessToken.encodeHeader(new AccessToken(token.getData(), token.getKeyVersion(), signature));
    assertEquals(AccessTokenErrorCode.INVALID_REQUEST, assertThrows(InvalidTokenSignatureException.class,
        () -> validator.getAccessToken(altered)).getOAuthError().getCode());

    InvalidTokenScopeException scope = assertThrows(InvalidTokenScopeException.class,
        () -> validator.getAccessToken(userHeader(AccountsServer.OWN_SERVICE_ID)));
    assertEquals("invalid_scope", scope.getOAuthError().getCode().getASCIICode());

    AccountsServer server = StandIn.server();
    // A negative lifetime makes the server stamp each new token with an expiry 10 seconds before
    // it is issued. The finally block restores 3600 so that tokens granted afterwards on the same
    // server are valid again.
    server.tokenTtlSeconds = -10;
    try {
      String expired = userHeader(AccountsServer.DEFAULT_ADMIN_ID);
      assertThrows(TokenExpiredException.class, () -> validator.getAccessToken(expired));
    } finally {
      server.tokenTtlSeconds = 3600;
    }
  }

  @Test
  public void keyThatCannotBeLoadedFailsTheCheck() throws Exception {
    String header = userHeader(AccountsServer.DEFAULT_ADMIN_ID);
    // The client is pointed at the base address plus "missing/", so the validator cannot get its
    // key there. The header itself was still granted by the working address.
    AccountsClient wrongServer = new AccountsClient(StandIn.server().getBaseUrl() + "missing/", 2000, 2000);
    assertThrows(UnexpectedKeyResponseCodeException.class, () -> wrongServer.getOAuthRequestValidator().getAccessToken(header));
  }
}
