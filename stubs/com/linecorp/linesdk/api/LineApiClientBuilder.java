/*
 * Stand-in for the LINE SDK's LineApiClientBuilder, not the real SDK.
 */
package com.linecorp.linesdk.api;

import android.content.Context;
import android.text.TextUtils;

public class LineApiClientBuilder {
    private final String channelId;

    /**
     * The context is ignored, though the real builder uses it.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    /** Throws IllegalArgumentException for an empty channel id. */
    public LineApiClient build() {
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("channel id is empty");
        }
        return new LineApiClient();
    }
}
