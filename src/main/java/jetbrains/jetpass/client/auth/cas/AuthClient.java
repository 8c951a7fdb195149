/*
 * Builds CAS endpoint URLs under a base URL plus /rest/cas and runs the CAS ticket flow over HTTP.
 * setBaseURL must run before any URL method, because every URL built from the base goes through
 * getUrl, which reads authServiceURL. The two timeout fields are used only by the POST requests in
 * login. validate fetches the serviceValidate response and parses it with a SAX handler into a
 * user id. login obtains a ticket granting ticket, trades it for a service ticket, and then passes
 * that ticket to validate.
 */
package jetbrains.jetpass.client.auth.cas;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParserFactory;

/**
 * CAS authentication client
 */
public class AuthClient {

  private static final Logger log = Logger.getLogger(AuthClient.class.getName());

  /**
   * Base URL with any one trailing slash removed and /rest/cas appended, or null until setBaseURL
   * runs; with the no-argument constructor the timeouts also stay 0.
   */
  private String authServiceURL;

  private int myConnectTimeout;
  private int myReadTimeout;

  public AuthClient() {
  }

  public AuthClient(URL baseURL) {
    this(baseURL.toString());
  }

  /**
   * Both timeouts default to 10000 here; the no-argument constructor sets neither the base URL nor
   * the timeouts.
   */
  public AuthClient(String baseURL) {
    // setup defaults
    setBaseURL(baseURL);
    setConnectTimeout(10000);
    setReadTimeout(10000);
  }

  /**
   * Only one trailing slash is stripped, so "base/" and "base" both give "base/rest/cas". An empty
   * string gives "/rest/cas", so after this call authServiceURL is never empty, and the check in
   * getUrl only fires when this method was never called.
   */
  public void setBaseURL(final String baseURL) {
    String authBaseURL = baseURL;
    if (authBaseURL.length() > 0) {
      if (authBaseURL.endsWith("/")) {
        authBaseURL = authBaseURL.substring(0, authBaseURL.length() - 1);
      }
    }
    authServiceURL = authBaseURL + "/rest/cas";
  }

  public URL getLoginUrl(String service, boolean renew, boolean gateway) {
    return this.getLoginUrl(service, renew, gateway, null);
  }

  /**
   * A LinkedHashMap keeps the parameters in insertion order, so service always comes first in the
   * query. The message parameter is added only when it is non-null and non-empty.
   */
  public URL getLoginUrl(String service, boolean renew, boolean gateway, String message) {
    Map<String, String> queryParameters = new LinkedHashMap<String, String>();
    queryParameters.put("service", service);
    if (renew) {
      queryParameters.put("renew", "true");
    }
    if (gateway) {
      queryParameters.put("gateway", "true");
    }
    if (message != null && message.length() > 0) {
      queryParameters.put("message", message);
    }
    return this.getUrl("login", queryParameters);
  }

  public URL getLogoutUrl(String service, String backURL) {
    return this.getLogoutUrl(service, backURL, false);
  }

  /**
   * backURL is sent as the url parameter and only when it is non-empty; gateway adds gateway=true.
   */
  public URL getLogoutUrl(String service, String backURL, boolean gateway) {
    Map<String, String> queryParameters = new LinkedHashMap<String, String>();
    queryParameters.put("service", service);
    if (backURL != null && backURL.length() > 0) {
      queryParameters.put("url", backURL);
    }
    if (gateway) {
      queryParameters.put("gateway", "true");
    }
    return this.getUrl("logout", queryParameters);
  }

  public URL getRegisterUrl(String service) {
    Map<String, String> queryParameters = new LinkedHashMap<String, String>();
    queryParameters.put("service", service);
    queryParameters.put("renew", "true");
    return this.getUrl("register", queryParameters);
  }

  /**
   * Puts the username and password into the query string of the ticket endpoint; login sends this
   * URL as a POST.
   */
  private URL getNonInteractiveLoginUrl(String service, String username, String password) {
    Map<String, String> queryParameters = new LinkedHashMap<String, String>();
    queryParameters.put("service", service);
    queryParameters.put("username", username);
    queryParameters.put("password", password);
    return this.getUrl("ticket", queryParameters);
  }

  private URL getValidateUrl(String service, String ticket) {
    Map<String, String> queryParameters = new LinkedHashMap<String, String>();
    queryParameters.put("service", service);
    queryParameters.put("ticket", ticket);
    return this.getUrl("serviceValidate", queryParameters);
  }

  /**
   * Any RuntimeException or ServiceTicketValidationException passes through unchanged, while
   * checked failures from I/O, parser setup or parsing are wrapped in a
   * ServiceTicketValidationException.
   */
  public String validate(String service, String ticket) throws ServiceTicketValidationException {
    try {
      URL validateURL = getValidateUrl(service, ticket);

      CASValidationHandler handler = new CASValidationHandler();
      try (InputStream validationStream = validateURL.openStream()) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // no external entities or DTDs from the server response
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.newSAXParser().parse(validationStream, handler);
      }

      // A response the handler could not read a user id from counts as a failed validation and
      // carries the handler's error text.
      if (handler.getUserId() == null) {
        throw new ServiceTicketValidationException(handler.getErrorMessage());
      }

      return handler.getUserId();
    } catch (RuntimeException | ServiceTicketValidationException e) {
      throw e;
    } catch (Exception e) {
      throw new ServiceTicketValidationException("Can't validate CAS ticket", e);
    }
  }

  /**
   * Makes two POSTs and then validates the result. A wrong status code raises a RuntimeException
   * from inside onConnect, which the IOException catch below does not wrap, so callers see it
   * unchanged.
   */
  public String login(String service, String username, String password) throws ServiceTicketValidationException {
    URL nonInteractiveLoginURL = getNonInteractiveLoginUrl(service, username, password);

    try {
      String ticketUrl = new POSTRequest<String>(nonInteractiveLoginURL, this.getConnectTimeout(), this.getReadTimeout()) {
        @Override
        public String onConnect(HttpURLConnection connection) throws IOException {
          // Only status 201 is accepted for the ticket granting ticket; its URL is read from the
          // Location header.
          if (connection.getResponseCode() != 201) {
            throw new RuntimeException("Can't get ticket granting ticket: " + responseToString(connection));
          }

          return connection.getHeaderField("Location");
        }
      }.post();

      // The second POST goes to the URL taken from the Location header and must return 200. Its
      // body is used as the service ticket.
      String serviceTicket = new POSTRequest<String>(toURL(ticketUrl), this.getConnectTimeout(), this.getReadTimeout()) {
        @Override
        public String onConnect(HttpURLConnection connection) throws IOException {
          if (connection.getResponseCode() != 200) {
            throw new RuntimeException("Can't get service ticket: " + responseToString(connection));
          }

          return responseToString(connection);
        }
      }.post();

      // validate is called with the same service value used to request the ticket.
      return validate(service, serviceTicket);
    } catch (IOException e) {
      throw new ServiceTicketValidationException(e.getMessage(), e);
    }
  }

  /**
   * Joins authServiceURL, "/", the path and "?", then adds each name=value pair separated by "&".
   * For example, path login with service=s and renew=true gives
   * authServiceURL/login?service=s&renew=true.
   */
  private URL getUrl(String path, Map<String, String> queryParameters) {
    if (authServiceURL == null || authServiceURL.length() == 0) {
      throw new IllegalStateException("HUB base URL is not defined");
    }

    StringBuilder builder = new StringBuilder();
    builder.append(authServiceURL).append("/");
    builder.append(path).append('?');
    boolean first = true;
    for (String name : queryParameters.keySet()) {
      if (first) {
        first = false;
      } else {
        builder.append('&');
      }
      // Names and values are URL-encoded as UTF-8, so a space becomes "+" and "&" becomes "%26".
      String value = queryParameters.get(name);
      if (value != null) {
        value = encode(value);
      }
      builder.append(encode(name)).append('=').append(value);

    }
    // query parameters may hold passwords and tickets, so they are not logged
    log.info("AuthClient.getUrl: " + authServiceURL + "/" + path);
    return toURL(builder.toString());
  }

  public int getConnectTimeout() {
    return myConnectTimeout;
  }

  public void setConnectTimeout(int value) {
    myConnectTimeout = value;
  }

  public int getReadTimeout() {
    return myReadTimeout;
  }

  public void setReadTimeout(int value) {
    myReadTimeout = value;
  }

  /**
   * Turns MalformedURLException into an unchecked RuntimeException so that URL building needs no
   * throws clause.
   */
  private static URL toURL(String url) {
    try {
      return new URL(url);
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * UTF-8 is a charset every JVM must support, so the wrapped exception is not expected in
   * practice.
   */
  private static String encode(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }
}
