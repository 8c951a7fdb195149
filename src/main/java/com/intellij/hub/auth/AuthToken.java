package com.intellij.hub.auth;

import org.jetbrains.annotations.NotNull;

/**
 * A token that can be sent in an Authorization header as "<type> <encoded token>".
 */
public interface AuthToken {
  @NotNull
  String encode();

  @NotNull
  String getType();
}
