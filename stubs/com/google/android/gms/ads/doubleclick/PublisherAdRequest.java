/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;

/** An ad request of the publisher (Ad Manager) API; it loads wherever an AdRequest does. */
public class PublisherAdRequest extends AdRequest {
    private PublisherAdRequest() {
        super(new HashMap<>());
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
