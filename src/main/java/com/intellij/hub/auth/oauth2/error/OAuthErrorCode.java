/*
 * Shared contract of the error-code enums: wire string, default description and an OAuthError
 * factory.
 */
package com.intellij.hub.auth.oauth2.error;

public interface OAuthErrorCode {
  String getASCIICode();
  String getDescription();
  OAuthError createError(String description);
}
