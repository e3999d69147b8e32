/*
 * Stand-in for One Tap's SignInCredential, not the real library: the credential that the sign-in
 * screen's result carried (see SignInClient).
 */
package com.google.android.gms.auth.api.identity;

import android.content.Intent;
import android.net.Uri;

public class SignInCredential {
    private final String id;
    private final String displayName;
    private final String photoUrl;
    private final String googleIdToken;

    SignInCredential(Intent data) {
        id = data.getStringExtra("id");
        displayName = data.getStringExtra("displayName");
        photoUrl = data.getStringExtra("photoUrl");
        googleIdToken = data.getStringExtra("idToken");
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getProfilePictureUri() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
