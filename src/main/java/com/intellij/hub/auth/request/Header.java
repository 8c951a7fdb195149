package com.intellij.hub.auth.request;

import com.intellij.hub.auth.AuthToken;

import org.jetbrains.annotations.NotNull;

/**
 * An HTTP request header: a name and its value.
 */
public class Header {
  public static final String AUTHORIZATION = "Authorization";

  private final String name;
  private final String value;

  private Header(@NotNull String name, @NotNull String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * For example, a Basic token gives "Authorization: Basic <base64 of id:secret>".
   */
  @NotNull
  public static Header authorization(@NotNull AuthToken token) {
    return new Header(AUTHORIZATION, token.getType() + " " + token.encode());
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getValue() {
    return value;
  }
}
