/*
 * Stand-in for the Facebook SDK's app invite content: only what the project needs (the type, which
 * the game builds with its App Link).
 */
package com.facebook.share.model;

import android.content.Intent;

public final class AppInviteContent {
    private final String applinkUrl;

    private AppInviteContent(String applinkUrl) {
        this.applinkUrl = applinkUrl;
    }

    /** Puts the invite into the invite flow's intent; an error message when it can't be sent. */
    public String describeInto(Intent flow) {
        if (applinkUrl == null) return "Must specify a non-empty applinkUrl";
        flow.putExtra("applink_url", applinkUrl);
        return null;
    }

    public static class Builder {
        private String applinkUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build() { return new AppInviteContent(applinkUrl); }
    }
}
