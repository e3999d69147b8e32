/*
 * Stand-in for the LINE SDK's LineApiClient, not the real SDK: it answers from the account that
 * LineAccount keeps, as the service would.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineAccount;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

import java.util.UUID;

public class LineApiClient {
    /** How long a refreshed access token lasts, as the service sets it. */
    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 60 * 60;

    LineApiClient() {
    }

    private static <R> LineApiResponse<R> error() {
        return new LineApiResponse<>(LineApiResponseCode.SERVER_ERROR, null);
    }

    private static <R> LineApiResponse<R> success(R data) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, data);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        LineAccount account = LineAccount.current;
        return account == null ? error() : success(account.accessToken);
    }

    /** Succeeds while the stored access token has not expired. */
    public LineApiResponse<LineAccessToken> verifyToken() {
        LineAccount account = LineAccount.current;
        // Expiry is checked locally, where the real client asks the LINE server to verify the
        // token.
        return account == null || account.accessToken.isExpired() ? error() : success(account.accessToken);
    }

    /** Issues a new access token where a refresh token is stored. */
    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        LineAccount account = LineAccount.current;
        if (account == null || account.refreshToken == null) {
            return error();
        }
        // The token is a random UUID made locally, where the real client gets a new token from the
        // LINE server.
        LineAccessToken token = new LineAccessToken(UUID.randomUUID().toString(),
                System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
        LineAccount.current = new LineAccount(token, account.refreshToken, account.profile);
        return success(token);
    }

    public LineApiResponse<LineProfile> getProfile() {
        LineAccount account = LineAccount.current;
        return account == null || account.accessToken.isExpired() ? error() : success(account.profile);
    }

    public LineApiResponse<Void> logout() {
        if (LineAccount.current == null) {
            return error();
        }
        LineAccount.current = null;
        return success(null);
    }
}
