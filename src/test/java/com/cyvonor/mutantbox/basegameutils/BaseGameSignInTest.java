/*
 * Exercises BaseGame's Google sign-in on Robolectric's shadows. One helper builds the game's
 * activity with a Play services package installed. Another makes a BaseGame whose callbacks record
 * outcomes in order and drives it through onCreate, onStart and a user-initiated sign-in, idling
 * the looper after each step. The first test answers the sign-in flow that was started through
 * onActivityResult and checks the recorded outcomes. The second takes the network away and checks
 * that no flow starts.
 */
package com.cyvonor.mutantbox.basegameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.cyvonor.mutantbox.constant.Constant;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lorrovik.racewild.android.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** BaseGame's Google sign-in through GameHelper. */
@RunWith(RobolectricTestRunner.class)
public class BaseGameSignInTest {

    @Test
    public void userSignsInThroughTheSignInFlow() {
        Activity activity = activityWithPlayServices();
        final List<String> outcomes = new ArrayList<>();
        BaseGame game = beginSignIn(activity, outcomes);
        // If no flow had been started this would be null, and reading its requestCode on the next
        // line would throw.
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        game.onActivityResult(flow.requestCode, Activity.RESULT_OK,
                GoogleSignIn.accountResult(new GoogleSignInAccount("g-42", "ann@mail.example", "Ann")));
        // Runs the tasks posted while the result was handled, so the success is recorded before
        // the outcomes are checked.
        ShadowLooper.idleMainLooper();

        // The list is compared in order, so the start-up failure must come before the success from
        // the flow, and each outcome must appear exactly once.
        assertEquals("no account at start, then the flow's", List.of("failed", "signed in"), outcomes);
        assertTrue(game.isSignedIn());
        assertEquals("ann@mail.example", GoogleSignIn.getLastSignedInAccount(activity).getEmail());
    }

    @Test
    public void signInWithoutANetworkStartsNoFlow() {
        Activity activity = activityWithPlayServices();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        beginSignIn(activity, new ArrayList<>());
        assertNull("the failure is reported instead", shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The game's activity on a device with Play services. */
    private static Activity activityWithPlayServices() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Stored in a static before any BaseGame is built on this activity, so each test replaces
        // the previous test's context.
        Constant.applicationContext = activity.getApplicationContext();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        return activity;
    }

    /** A BaseGame on the activity, started, whose user begins a sign-in; its outcomes are recorded. */
    private static BaseGame beginSignIn(Activity activity, List<String> outcomes) {
        // Both sign-in callbacks append to the caller's list, so the test sees their order and any
        // repeats. The permissions callback is overridden to do nothing.
        BaseGame game = new BaseGame(activity) {
            @Override
            public void onSignInFailed() { outcomes.add("failed"); }

            @Override
            public void onSignInSucceeded() { outcomes.add("signed in"); }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
        };

        // Create comes before start, as in an activity. Idling after start lets posted work finish
        // before the sign-in begins, and idling again lets the sign-in start a flow or report its
        // failure.
        game.onCreate();
        game.onStart();
        ShadowLooper.idleMainLooper();
        game.beginUserInitiatedSignIn();
        ShadowLooper.idleMainLooper();
        return game;
    }
}
