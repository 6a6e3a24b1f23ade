/*
 * Stand-in for the maio SDK, which is not part of this tree: only the members the project calls.
 * Its events come on the main looper; a show runs open, reward (finish), close.
 */
package jp.maio.sdk.android;

/** The SDK's events, by zone id. */
public interface MaioAdsListener {
    void onInitialized();

    void onChangedCanShow(String zoneId, boolean canShow);

    void onStartedAd(String zoneId);

    void onOpenAd(String zoneId);

    void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId);

    void onClosedAd(String zoneId);

    void onClickedAd(String zoneId);

    void onFailed(FailNotificationReason reason, String zoneId);
}
