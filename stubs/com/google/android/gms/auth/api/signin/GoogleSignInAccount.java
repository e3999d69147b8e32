/*
 * Stand-in for Google Sign-In's GoogleSignInAccount, not the real library: the account that the
 * sign-in screen's result carried (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String photoUrl;
    private final String idToken;
    private final long expiresAt;

    GoogleSignInAccount(Intent data) {
        id = data.getStringExtra("id");
        displayName = data.getStringExtra("displayName");
        photoUrl = data.getStringExtra("photoUrl");
        idToken = data.getStringExtra("idToken");
        expiresAt = data.getLongExtra("expiresAt", 0);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() / 1000 >= expiresAt;
    }
}
