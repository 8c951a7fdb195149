/*
 * Holds the payload of an access token: expiration, client, optional user, scope, and a TTL.
 * encode() joins the fields as "expirationMillis.client.user.scope", with scope entries separated
 * by spaces, and decode() reverses this. AccessToken embeds that text before its signature part.
 * Equality and hashing cover expiration, client, user and scope.
 */
package com.intellij.hub.auth.oauth2.token;

import com.intellij.hub.auth.InvalidTokenException;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AccessTokenData {
    public static final Charset DEFAULT_CHARSET = Charset.forName("utf-8");
    /**
     * Separates the four encoded fields, so a client or user containing "." would make decode see
     * more than four parts.
     */
    public static final String DELIMITER = ".";
    public static final String SCOPE_DELIMITER = " ";

    private final Date expiration;
    private final String client;
    private final String user;
    private final String[] scope;
    /**
     * Holds -1 whenever the object was built from an explicit expiration, and that includes every
     * instance produced by decode.
     */
    private final int ttlSeconds;

    private AccessTokenData(@NotNull final Date expiration,
                            final int timeToLiveSeconds,
                            @NotNull final String client,
                            @Nullable final String user,
                            @NotNull final String... scope) {
        this.expiration = expiration;
        this.ttlSeconds = timeToLiveSeconds;
        this.client = client;
        this.user = user;
        this.scope = scope;
    }

    public AccessTokenData(@NotNull final Date expiration,
                           @NotNull final String client,
                           @Nullable final String user,
                           @NotNull final String... target) {
        this(expiration, -1, client, user, target);
    }

    public AccessTokenData(@NotNull final int timeToLiveSeconds,
                           @NotNull final String client,
                           @Nullable final String user,
                           @NotNull final String... target) {
        // The 1000L literal makes the multiplication run in long; for example, 3600 seconds adds
        // 3,600,000 ms, and large TTLs do not overflow int.
        this(new Date(System.currentTimeMillis() + timeToLiveSeconds * 1000L), timeToLiveSeconds, client, user, target);
    }

    public int getTTLSeconds() {
        return ttlSeconds;
    }

    @NotNull
    public Date getExpiration() {
        return expiration;
    }

    @NotNull
    public String getClient() {
        return client;
    }

    @Nullable
    public String getUser() {
        return user;
    }

    @NotNull
    public String[] getScope() {
        return scope;
    }

    @NotNull
    public byte[] getBytes() {
        // UTF-8 bytes of exactly the text that encode() places in the token.
        return encode().getBytes(DEFAULT_CHARSET);
    }

    @NotNull
    public String encode() {
        // Example: expiration 1000, client "c", user null, scope {"a","b"} gives "1000.c..a b";
        // the empty user field decodes back to null.
        return expiration.getTime()
                + DELIMITER + client
                + DELIMITER + (user != null ? user : "")
                + DELIMITER + encodeScope(scope);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessTokenData tokenData = (AccessTokenData)o;

        // TTL is neither compared here nor hashed.
        return client.equals(tokenData.client) && Objects.equals(user, tokenData.user) && Arrays.equals(scope, tokenData.scope) && expiration.equals(tokenData.expiration);

    }

    @Override
    public int hashCode() {
        int result = expiration.hashCode();
        result = 31 * result + client.hashCode();
        result = 31 * result + Objects.hashCode(user);
        result = 31 * result + Arrays.hashCode(scope);
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s{expiration=%s, client=%s, user=%s, scope=%s}",
                getClass().getSimpleName(), expiration, client, user, Arrays.toString(scope));
    }

    @NotNull
    public static AccessTokenData decode(@NotNull final String data) {
        final String[] parts = data.split(Pattern.quote(DELIMITER));
        if (parts.length != 4) throw new InvalidTokenException("Invalid access token. Invalid token data part");
        // Uses the expiration constructor, so the TTL becomes -1. A non-numeric expiration throws
        // NumberFormatException, which AccessToken.decode turns into InvalidTokenException.
        return new AccessTokenData(new Date(Long.valueOf(parts[0])), parts[1], parts[2].isEmpty() ? null : parts[2], decodeScope(parts[3]));
    }

    @NotNull
    public static String[] decodeScope(@NotNull final String scope) {
        final String[] parts = scope.split(Pattern.quote(SCOPE_DELIMITER));
        // A scope made only of spaces splits into an empty array, because String.split drops
        // trailing empty strings, and it is rejected here.
        if (parts.length <= 0) throw new InvalidTokenException("Scope info is not present");
        return parts;
    }

    @NotNull
    public static String encodeScope(@NotNull final String[] scope) {
        StringBuilder builder = new StringBuilder();
        boolean isEmpty = true;
        for (int i = 0, length = scope.length; i < length; ++i) {
            if (!isEmpty) builder.append(SCOPE_DELIMITER);
            builder.append(scope[i]);
            isEmpty = false;
        }

        // Fails only when the array has no elements; the elements themselves are not checked.
        if (isEmpty) throw new IllegalArgumentException("Scope can't be empty array");

        return builder.toString();
    }
}
