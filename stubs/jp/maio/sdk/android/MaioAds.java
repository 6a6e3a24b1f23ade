/*
 * Stand-in for the maio SDK, which is not part of this tree: only the members the project calls.
 * Its events come on the main looper; a show runs open, reward (finish), close.
 */
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK, started once for a media. A media here has one zone, under the media's own id: its ad
 * loads after the start and again after each close. A shown ad is used up.
 */
public class MaioAds {
    /** The length, in seconds, of the video a zone plays. */
    static final int VIDEO_SECONDS = 15;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static MaioAdsListener listener;

    public static void init(Activity activity, String mediaId, MaioAdsListener adsListener) {
        listener = adsListener;
        main.post(() -> {
            if (mediaId == null || mediaId.isEmpty()) {
                listener.onFailed(FailNotificationReason.RESPONSE, "");
                return;
            }
            listener.onInitialized();
            load(mediaId);
        });
    }

    public static boolean canShow(String zoneId) { return ready.contains(zoneId); }

    public static void show(String zoneId) {
        if (listener == null) return;
        if (!ready.remove(zoneId)) {
            main.post(() -> listener.onFailed(FailNotificationReason.AD_STOCK_OUT, zoneId));
            return;
        }
        main.post(() -> {
            listener.onChangedCanShow(zoneId, false);
            listener.onOpenAd(zoneId);
            listener.onStartedAd(zoneId);
        });
        // Always a full, unskipped play here; the real SDK also reports skipped videos.
        main.post(() -> listener.onFinishedAd(VIDEO_SECONDS, false, VIDEO_SECONDS, zoneId));
        main.post(() -> {
            listener.onClosedAd(zoneId);
            load(zoneId);
        });
    }

    private static void load(String zoneId) {
        main.post(() -> {
            ready.add(zoneId);
            listener.onChangedCanShow(zoneId, true);
        });
    }

    public static String getSdkVersion() { return "1.1.13"; }
}
