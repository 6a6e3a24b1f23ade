/*
 * Stand-in for the PlayableAds SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.sw.playablead.app;

import android.content.Context;

public class PlayableInterstitialAd extends InterstitialKind {
    private final String playableId;
    private boolean debug;
    private String cpApId;

    public PlayableInterstitialAd(Context context, String playableId, boolean isForeign) {
        this.playableId = playableId;
    }

    public void setDebug(boolean debug) { this.debug = debug; }

    /** The campaign the shown ad is counted for. */
    public void setCpApId(String cpApId) { this.cpApId = cpApId; }

    @Override
    String id() { return playableId; }
}
