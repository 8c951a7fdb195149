package jetbrains.jetpass.client.auth.cas;

/**
 * A CAS ticket could not be got or was not accepted by the server.
 */
public class ServiceTicketValidationException extends Exception {
  public ServiceTicketValidationException(String message) {
    super(message);
  }

  public ServiceTicketValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
