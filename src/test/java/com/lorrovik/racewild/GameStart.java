package com.lorrovik.racewild;

import android.content.Context;
import android.content.Intent;

import com.cyvonor.mutantbox.MSDKClient;
import com.cyvonor.platformserver.PlatformServer;
import com.foregame.sdk.support.ForegameSupport;
import com.lorrovik.racewild.android.UnityPlayerActivity;
import com.up.ads.UPAdsSdk;
import com.up.ads.unity.PolyProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import servers.AdServer;

/**
 * Starts the game in its host (Robolectric): launches the manifest's launcher activity, does what
 * the game's scripts do at start, runs the main looper and prints what reached the game. It asserts
 * nothing. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup().get();
        System.out.println("Game started: " + activity.getClass().getName());
        ShadowLooper.idleMainLooper();

        // The ad server is started before initSDK, because the SDK's start fetches its config.
        AdServer.start(context);
        PolyProxy.initSDK("AdsManager");
        // Waits up to 250 × 20 ms = 5 s of real time, running the looper each turn. If the SDK
        // never inits, the result is only printed.
        for (int i = 0; i < 250 && !UPAdsSdk.isInited(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Ads SDK inited: " + UPAdsSdk.isInited());

        PlatformServer.start(context);
        // The platform SDK's start, as the game's scripts make it, then the start-up auto-login.
        final boolean[] loggedIn = {false};
        ForegameSupport.start(false, 5, "en", success -> {
            System.out.println("Platform SDK initialised: " + success);
            ((MSDKClient) ForegameSupport.m).initialSDK(result -> {
                System.out.println("Auto-login: " + result);
                loggedIn[0] = true;
            });
        });
        // Waits up to 300 × 20 ms = 6 s for the auto-login's answer. If none comes the test still
        // ends, since it asserts nothing.
        for (int i = 0; i < 300 && !loggedIn[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
