package com.lorrovik.racewild;

import android.content.Context;
import android.content.Intent;

import com.lorrovik.racewild.android.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game in its host (Robolectric): launches the manifest's launcher activity, does what
 * the game's scripts do at start, runs the main looper and prints what reached the game. It asserts
 * nothing. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup().get();
        System.out.println("Game started: " + activity.getClass().getName());
        ShadowLooper.idleMainLooper();
    }
}
