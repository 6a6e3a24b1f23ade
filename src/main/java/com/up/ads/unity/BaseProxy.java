package com.up.ads.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.up.ads.UPAdsSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the Unity facade keeps: the game's activity and its orientation, the game object that
 * hears the SDK's events, and whether the app is in front. Every event is sent to that object
 * with UnitySendMessage: the event's code is the method, the message is
 * {"placeId":..., "message":...}.
 */
public class BaseProxy {
    /**
     * Taken once in init from the activity's configuration; later rotations do not update it.
     */
    public static int sActivityOrentation;
    protected static Activity sActivity;
    protected static String sGameObject;
    /**
     * Starts true, so a banner made before any focus call treats the app as in front.
     */
    protected static boolean sAppFocus = true;
    private static BannerController sBanner;

    protected static final ProxyCallback CALLBACK = new ProxyCallback() {
        @Override
        public void onAdEvent(String code, String message, String placeId) {
            JSONObject payload = new JSONObject();
            try {
                // Null becomes an empty string, so both keys are always present in the message.
                payload.put("placeId", placeId == null ? "" : placeId);
                payload.put("message", message == null ? "" : message);
            } catch (JSONException e) {
                // put only fails on a null name or a non-finite number, and neither can occur
                // here.
                throw new IllegalStateException(e);
            }
            // sGameObject is null until init. The code must name a method of that game object's
            // scripts.
            UnityPlayer.UnitySendMessage(sGameObject, code, payload.toString());
        }
    };

    /** Starts the SDK for the game's activity, in the given zone. */
    protected static void init(Activity activity, String gameObject, UPAdsSdk.UPAdsGlobalZone zone) {
        sActivity = activity;
        sGameObject = gameObject;
        sActivityOrentation = activity.getResources().getConfiguration().orientation;
        UPAdsSdk.init(activity, zone);
    }

    /** The app came to the front (true) or went to the back (false). */
    public static void onApplicationFocus(boolean hasFocus) {
        // Kept so that a banner made later starts with the current state.
        sAppFocus = hasFocus;
        if (sBanner != null) sBanner.onApplicationFocus(hasFocus);
    }

    /** The banners' controller, on the game's activity, sending its events to the game. */
    protected static BannerController banner() {
        // Made once, with the activity stored at that moment. A later init with another activity
        // does not reach it, and a call before init gives it a null activity.
        if (sBanner == null) {
            sBanner = new BannerController();
            sBanner.setGameActivity(sActivity);
            sBanner.setPolyProxyCallback(CALLBACK);
            sBanner.onApplicationFocus(sAppFocus);
        }
        return sBanner;
    }
}
