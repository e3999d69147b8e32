/*
 * Stand-in for Google Sign-In's GoogleSignIn, not the real library: the signed-in account is kept
 * here, process-wide, as the service keeps it. The sign-in screen is the host's part: its result
 * Intent carries the account in the extras "id", "displayName", "photoUrl", "idToken" and
 * "expiresAt" (seconds since the epoch); a result without "idToken" is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /**
     * The account is kept in a static field and is lost with the process, while the real
     * GoogleSignIn keeps the last account in the app's stored data across restarts.
     */
    static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("idToken")) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        account = new GoogleSignInAccount(data);
        return Tasks.forResult(account);
    }
}
