package com.foregame.sdk.support;

import android.app.Activity;

import com.cyvonor.mutantbox.MSDKClient;
import com.cyvonor.mutantbox.intf.IActivityCallback;
import com.cyvonor.mutantbox.intf.OnFGSDKInitListener;
import com.unity3d.player.UnityPlayer;

/**
 * The bridge between the game's scripts and the platform SDK. The game's activity forwards its
 * lifecycle calls to m once the SDK has been started.
 */
public class ForegameSupport {
    /** The started SDK client; null until the game starts the SDK. */
    public static IActivityCallback m;

    /**
     * Starts the platform SDK for the game's activity, on its UI thread: creates the client
     * (sandbox or release servers; userChannel is the sign-in used when no login is stored: 2
     * Facebook, 4 guest, 5 Google), gives it the activity's onCreate, onStart and onResume, which
     * have already passed, and initialises it in the game's language. The listener hears the end of
     * the initialisation on the UI thread.
     */
    public static void start(final boolean isSandbox, final int userChannel, final String language,
                             final OnFGSDKInitListener listener) {
        // UnityPlayer.currentActivity must already exist; if it is null, this throws
        // NullPointerException.
        final Activity activity = UnityPlayer.currentActivity;
        // Called from a thread other than the UI thread, this only posts, so start returns before
        // the client exists and m is still null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MSDKClient client = new MSDKClient(activity, isSandbox, userChannel);
                // m is set before the lifecycle calls, so calls the activity forwards during
                // initialisation reach this client.
                m = client;
                // The same order as Android's own lifecycle. These steps already passed for the
                // activity.
                client.onCreate();
                client.onStart();
                client.onResume();
                // Initialisation comes last, once the client counts as resumed.
                client.initFGSDK(language, listener);
            }
        });
    }
}
