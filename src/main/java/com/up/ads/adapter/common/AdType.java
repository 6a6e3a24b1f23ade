package com.up.ads.adapter.common;

/** The kinds of ad; the name is the type part of a placement's config key (TYPE_placement). */
public enum AdType {
    /**
     * ConfigManager reads each type's cooldown under the constant's name, so renaming one changes
     * the key.
     */
    BANNER,
    INTERSTITIAL,
    REWARDVIDEO
}
