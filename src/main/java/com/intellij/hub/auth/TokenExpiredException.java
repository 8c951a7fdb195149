package com.intellij.hub.auth;

import java.util.Date;

/**
 * Contains expected and actual token date time: time till which token was granted and time when token was verified
 */
public class TokenExpiredException extends InvalidTokenException {
  private final Date expected;
  private final Date actual;

  public TokenExpiredException(Date expected, Date actual) {
    super("Token expired. It was granted till " + expected + " and was checked at " + actual);
    this.expected = expected;
    this.actual = actual;
  }


  public Date getExpected() {
    return expected;
  }

  public Date getActual() {
    return actual;
  }
}
