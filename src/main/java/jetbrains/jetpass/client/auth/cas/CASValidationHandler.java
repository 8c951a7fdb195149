package jetbrains.jetpass.client.auth.cas;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a CAS 2.0 serviceResponse: the user of an authenticationSuccess, or the code and text of
 * an authenticationFailure. The parser is not namespace aware, so elements are matched by the
 * part of their name after the "cas:" prefix.
 */
public class CASValidationHandler extends DefaultHandler {
  private final StringBuilder text = new StringBuilder();
  private boolean inSuccess;
  private String failureCode;
  private String userId;
  private String errorMessage;

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    String name = localPart(qName);
    text.setLength(0);
    if ("authenticationSuccess".equals(name)) {
      inSuccess = true;
    } else if ("authenticationFailure".equals(name)) {
      failureCode = attributes.getValue("code");
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    text.append(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    String name = localPart(qName);
    if ("user".equals(name) && inSuccess) {
      userId = text.toString().trim();
    } else if ("authenticationSuccess".equals(name)) {
      inSuccess = false;
    } else if ("authenticationFailure".equals(name)) {
      errorMessage = failureCode + ": " + text.toString().trim();
    }
    text.setLength(0);
  }

  public String getUserId() {
    return userId;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  private static String localPart(String qName) {
    return qName.substring(qName.indexOf(':') + 1);
  }
}
