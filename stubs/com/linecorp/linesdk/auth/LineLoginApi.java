/*
 * Stand-in for the LINE SDK's LineLoginApi, not the real SDK. The login screen is the host's
 * part: its intent is a plain Intent naming the channel and the scopes, and a successful result
 * is stored in LineAccount, which describes its extras.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccount;
import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent().putExtra("channelId", channelId).putExtra("scopes", String.valueOf(params.scopes));
    }

    /** The same plain Intent: the stand-in has no LINE app to skip. */
    public static Intent getLoginIntentWithoutLineAppAuth(
            Context context, String channelId, LineAuthenticationParams params) {
        return getLoginIntent(context, channelId, params);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // A null intent counts as a cancel here, where the LINE SDK reports an internal error.
        if (data == null || !data.hasExtra("accessToken")) {
            return new LineLoginResult(LineApiResponseCode.CANCEL);
        }
        LineAccount.current = new LineAccount(data);
        return new LineLoginResult(LineApiResponseCode.SUCCESS);
    }
}
