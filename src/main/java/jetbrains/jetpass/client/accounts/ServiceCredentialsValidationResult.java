/*
 * Holds the outcome of checking service credentials as a Status and a message, and derives from
 * the status whether the service is registered, verified and holds a valid secret.
 */
package jetbrains.jetpass.client.accounts;

public class ServiceCredentialsValidationResult {
  private String myMessage;
  private Status myStatus;

  /**
   * Uses the status's built-in text as the message, so a null status fails here with a
   * NullPointerException.
   */
  public ServiceCredentialsValidationResult(Status status) {
    this(status, status.getMessage());
  }

  public ServiceCredentialsValidationResult(Status status, String message) {
    setStatus(status);
    setMessage(message);
  }

  public String getMessage() {
    return myMessage;
  }

  private void setMessage(String value) {
    myMessage = value;
  }

  public Status getStatus() {
    return myStatus;
  }

  private void setStatus(Status value) {
    myStatus = value;
  }

  /**
   * Registered is true for OK, SERVICE_WRONG_SECRET and SERVICE_NOT_VERIFIED. For example,
   * SERVICE_WRONG_SECRET gives registered true, verified false and secret valid false.
   */
  public boolean getRegistered() {
    return (getStatus() == Status.OK)
        || (getStatus() == Status.SERVICE_WRONG_SECRET)
        || (getStatus() == Status.SERVICE_NOT_VERIFIED);
  }

  public boolean getVerified() {
    return (getStatus() == Status.OK);
  }

  /**
   * The secret counts as valid for OK and SERVICE_NOT_VERIFIED. SERVICE_NOT_VERIFIED therefore
   * gives registered true and secret valid true but verified false.
   */
  public boolean getSecretValid() {
    return (getStatus() == Status.OK)
        || (getStatus() == Status.SERVICE_NOT_VERIFIED);
  }

  /**
   * Each constant carries fixed default text, which the one-argument constructor uses as the
   * message.
   */
  public static enum Status {
    EMPTY_URL("Empty Ring URL"),
    MALFORMED_URL("Malformed Ring URL"),
    UNKNOWN_HOST("Unknown host in Ring URL"),
    CANT_CONNECT("Can't connect to Ring"),
    TIMEOUT("Connection to Ring timed out"),
    WRONG_URL("Wrong Ring URL"),
    SERVICE_CREDENTIALS_UNDEFINED("Service credentials are undefined"),
    SERVICE_NOT_REGISTERED("Service is not registered in Ring"),
    SERVICE_WRONG_SECRET("Service is registered in Ring but with the different client secret"),
    SERVICE_NOT_VERIFIED("Service isn't verified in Ring"),
    OTHER("Service responded with unknown response. See message."),
    OK("Service is registered and verified in Ring");

    private String message;

    private Status(String message) {
      this.message = message;
    }

    public String getMessage() {
      return message;
    }
  }
}
