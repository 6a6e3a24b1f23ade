/*
 * Checks the launcher activity as the game's host. launch resolves the manifest's launch intent,
 * asserts that it names UnityPlayerActivity and runs setup. One test checks that key and touch
 * input reach the UnityPlayer view, and that permission results and lifecycle calls reach whatever
 * IActivityCallback is in ForegameSupport.m. Recorder collects those calls. The other test checks
 * the vibration length. After each test ForegameSupport.m is set back to null, so a recorder does
 * not carry over into later tests.
 */
package com.lorrovik.racewild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cyvonor.mutantbox.intf.IActivityCallback;
import com.foregame.sdk.support.ForegameSupport;
import com.lorrovik.racewild.android.UnityPlayerActivity;
import com.lorrovik.racewild.sdk.unity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    /** Records the lifecycle calls the activity forwards. */
    static class Recorder implements IActivityCallback {
        /**
         * Each forwarded call appends one label, so the list keeps both the order and any repeats.
         */
        final List<String> calls = new ArrayList<>();
        public void onCreate() { calls.add("create"); }
        public void onStart() { calls.add("start"); }
        public void onResume() { calls.add("resume"); }
        public void onPause() { calls.add("pause"); }
        public void onStop() { calls.add("stop"); }
        public void onRestart() { calls.add("restart"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onNewIntent(Intent intent) { calls.add("intent"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permissions " + requestCode); }
        public void onBackPressed() { calls.add("back"); }
    }

    @After
    public void clear() {
        ForegameSupport.m = null;
    }

    static ActivityController<UnityPlayerActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher", launcher);
        assertEquals(UnityPlayerActivity.class.getName(), launcher.getComponent().getClassName());
        // Robolectric's setup runs create, start, postCreate, resume and visible, so the player is
        // already started and resumed when a test gets the controller.
        return Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
    }

    @Test
    public void gameScreenRelaysLifecycleAndInputToPlayerAndSdk() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        // The player is taken as the first child of the content frame, so the cast fails if
        // anything else sits at index 0.
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(player.started && player.resumed && player.hasFocus());

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 3, 4, 0)));
        // Back down, back up and one touch make three events. Index 1 holds the second key event,
        // the back key's up event.
        assertEquals(3, player.events.size());
        assertEquals(KeyEvent.KEYCODE_BACK, ((KeyEvent) player.events.get(1)).getKeyCode());
        assertFalse("Back does not finish the game", activity.isFinishing());

        Recorder sdk = new Recorder();
        // The recorder is installed after launch, so create, start and resume from setup are not
        // recorded, only the calls from here on.
        ForegameSupport.m = sdk;
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        controller.pause().stop().restart().resume().newIntent(new Intent("again")).pause().stop().destroy();
        // The expected list has no "restart" entry, so onRestart is not passed on. The intent
        // arrives while resumed, so it sits between resume and the second pause.
        assertEquals(List.of("permissions 7", "pause", "stop", "start", "resume", "intent", "pause", "stop", "destroy"), sdk.calls);
        assertTrue(player.quit);
        // After destroy the player has quit and is neither started nor resumed.
        assertFalse(player.started || player.resumed);
    }

    @Test
    public void vibrateTakesTenthsOfASecond() {
        launch();
        // Runs after launch, so the activity already exists when the vibrate call is made.
        unity.Init();
        unity.SDKzhendong(5);
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        // 5 tenths of a second becomes 5 × 100 = 500 ms on the shadow vibrator.
        assertEquals(500, Shadows.shadowOf(vibrator).getMilliseconds());
    }
}
