/*
 * Stand-in for One Tap's SignInClient, not the real library. beginSignIn answers a PendingIntent
 * for the host's sign-in screen, whose Intent carries the request. The screen's result Intent
 * carries the credential in the extras "id", "displayName", "photoUrl" and "idToken" (a JWT); a
 * result without "idToken" is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    private final Context context;

    SignInClient(Context context) {
        this.context = context;
    }

    /** Fails with DEVELOPER_ERROR where no ID token is asked for, or no server client id given. */
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        BeginSignInRequest.GoogleIdTokenRequestOptions options = request.googleIdTokenRequestOptions;
        if (!options.supported || TextUtils.isEmpty(options.serverClientId)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
        }
        Intent screen = new Intent()
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("filterByAuthorizedAccounts", options.filterByAuthorizedAccounts)
                .putExtra("autoSelectEnabled", request.autoSelectEnabled);
        return Tasks.forResult(new BeginSignInResult(
                PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE)));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null || !data.hasExtra("idToken")) {
            throw new ApiException(new Status(CommonStatusCodes.CANCELED));
        }
        return new SignInCredential(data);
    }

    /**
     * Completes at once and clears nothing, while the real client signs out through Google Play
     * services.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
