/*
 * Stand-in for the LINE SDK's LineProfile, not the real SDK: the profile that the login screen's
 * result carried (see LineAccount).
 */
package com.linecorp.linesdk;

import android.content.Intent;
import android.net.Uri;

public class LineProfile {
    private final String displayName;
    private final String userId;
    private final String pictureUrl;
    private final String statusMessage;

    LineProfile(Intent data) {
        displayName = data.getStringExtra("displayName");
        userId = data.getStringExtra("userId");
        pictureUrl = data.getStringExtra("pictureUrl");
        statusMessage = data.getStringExtra("statusMessage");
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserId() {
        return userId;
    }

    public Uri getPictureUrl() {
        return pictureUrl == null ? null : Uri.parse(pictureUrl);
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
