/*
 * Part of the LINE SDK stand-in, not a type of the real SDK: the signed-in account, kept
 * process-wide as the service keeps it. The login screen is the host's part: its result Intent
 * carries the account in the extras "accessToken", "expiresAt" (seconds since the epoch),
 * "refreshToken", "displayName", "userId", "pictureUrl" and "statusMessage"; a result without
 * "accessToken" is a cancelled login.
 */
package com.linecorp.linesdk;

import android.content.Intent;

public final class LineAccount {
    /** Null while nobody is signed in. */
    public static volatile LineAccount current;

    public final LineAccessToken accessToken;
    public final String refreshToken;
    public final LineProfile profile;

    public LineAccount(LineAccessToken accessToken, String refreshToken, LineProfile profile) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.profile = profile;
    }

    public LineAccount(Intent data) {
        this(new LineAccessToken(data.getStringExtra("accessToken"), data.getLongExtra("expiresAt", 0)),
                data.getStringExtra("refreshToken"), new LineProfile(data));
    }
}
