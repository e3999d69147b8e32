/*
 * Stand-in for Google Sign-In's GoogleSignInClient, not the real library: its sign-in intent is a
 * plain Intent for the host's sign-in screen, and it answers from the account that GoogleSignIn
 * keeps.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent().putExtra("serverClientId", options.serverClientId);
    }

    /** Fails with SIGN_IN_REQUIRED where no account is kept or the kept one has expired. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.account;
        // An expired account fails at once here, where the real client would try to renew the
        // session without showing any screen.
        if (account == null || account.isExpired()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }
}
