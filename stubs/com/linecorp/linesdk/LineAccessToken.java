/*
 * Stand-in for the LINE SDK's access token, not the real SDK.
 */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;
    private final long expiresAt;

    /** expiresAt in seconds since the epoch. */
    public LineAccessToken(String tokenString, long expiresAt) {
        this.tokenString = tokenString;
        this.expiresAt = expiresAt;
    }

    public String getTokenString() {
        return tokenString;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() / 1000 >= expiresAt;
    }
}
