/*
 * Stand-in for the Facebook SDK's media share content: only the members the project calls.
 */
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * describeInto, only in this stub, checks only for no media and photos without bitmaps.
 */
public final class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media;

    private ShareMediaContent(List<ShareMedia> media) {
        this.media = media;
    }

    @Override
    public String describeInto(Intent flow) {
        return SharePhoto.describe(media, flow);
    }

    public static class Builder {
        private final List<ShareMedia> media = new ArrayList<>();

        public Builder addMedium(ShareMedia medium) {
            if (medium != null) media.add(medium);
            return this;
        }

        public Builder addMedia(List<ShareMedia> media) {
            if (media != null) for (ShareMedia m : media) addMedium(m);
            return this;
        }

        public ShareMediaContent build() { return new ShareMediaContent(new ArrayList<>(media)); }
    }
}
