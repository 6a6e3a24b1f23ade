/*
 * Stand-in for the Facebook SDK's video share content: only the members the project calls (the
 * type; the project builds none).
 */
package com.facebook.share.model;

import android.content.Intent;

public final class ShareVideoContent extends ShareContent {
    private ShareVideoContent() {}

    @Override
    public String describeInto(Intent flow) {
        // Video is always refused here; the SDK can share it.
        return "Video content is not supported";
    }
}
