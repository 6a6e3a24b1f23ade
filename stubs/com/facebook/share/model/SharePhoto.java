/*
 * Stand-in for the Facebook SDK's shared photo: only the members the project calls.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto extends ShareMedia {
    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() { return bitmap; }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() { return new SharePhoto(bitmap); }
    }

    /** Photos need an image: the count of those shared, or an error message. */
    static String describe(java.util.List<? extends ShareMedia> media, android.content.Intent flow) {
        if (media.isEmpty()) return "Must specify at least one photo.";
        for (ShareMedia m : media) {
            if (m instanceof SharePhoto && ((SharePhoto) m).bitmap == null) return "SharePhoto does not have a Bitmap.";
        }
        flow.putExtra("media_count", media.size());
        return null;
    }
}
