/*
 * Maps each ad network constant to the lowercase string the config uses for it; variants such as
 * ADMOB_R or PLAYABLEADS_INNER are separate constants with their own strings.
 */
package com.up.ads.adapter.common;

/** The ad networks, by the names the remote config gives them. */
public enum AdNetwork {
    ADMOB("admob"),
    ADMOB_NEW("admob_new"),
    ADMOB_R("admob_r"),
    ADCOLONY("adcolony"),
    AMAZON("amazon"),
    APPLOVIN("applovin"),
    CHARTBOOST("chartboost"),
    CHARTBOOST_N("chartboost_n"),
    FACEBOOK("facebook"),
    FACEBOOK_R("facebook_r"),
    INNER("inner"),
    IRONSOURCE("ironsource"),
    IRONSOURCE_R("ironsource_r"),
    MAIO("maio"),
    NEND("nend"),
    PLAYABLEADS("playableads"),
    PLAYABLEADS_INNER("playableads_inner"),
    UNITY("unity"),
    VK("vk"),
    VUNGLE("vungle");

    private final String name;

    AdNetwork(String name) {
        this.name = name;
    }

    /**
     * The config string, such as "chartboost" for CHARTBOOST, not the constant's name().
     */
    public String getName() {
        return name;
    }
}
