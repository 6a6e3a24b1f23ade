/*
 * Stand-in for the Facebook SDK's link share content: only the members the project calls.
 */
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

/**
 * describeInto exists only in this stub, not the SDK's class; it never reports an error, so a link
 * with every field null still reaches the share flow.
 */
public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl, imageUrl;
    private final String quote, contentTitle, contentDescription;

    private ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        imageUrl = b.imageUrl;
        quote = b.quote;
        contentTitle = b.contentTitle;
        contentDescription = b.contentDescription;
    }

    @Override
    public String describeInto(Intent flow) {
        flow.putExtra("link", contentUrl == null ? null : contentUrl.toString()).putExtra("quote", quote)
                .putExtra("title", contentTitle).putExtra("description", contentDescription)
                .putExtra("image", imageUrl == null ? null : imageUrl.toString());
        return null;
    }

    public static class Builder {
        private Uri contentUrl, imageUrl;
        private String quote, contentTitle, contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() { return new ShareLinkContent(this); }
    }
}
