package com.up.ads.wrapper.video;

/** What the game hears of a rewarded video it shows: the reward is given or not, then closed. */
public interface UPRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    void onVideoAdDontReward(String message);
}
