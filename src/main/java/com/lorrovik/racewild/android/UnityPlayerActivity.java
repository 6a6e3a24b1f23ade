/*
 * Hosts a Unity player as the activity's full-screen content and relays Android lifecycle, memory,
 * configuration and input callbacks to it. Most lifecycle and result callbacks also forward to
 * ForegameSupport.m, each behind a null check, so the player keeps working when that field is
 * unset. The player is built in onCreate, so every other callback here assumes onCreate has
 * already run. Key, touch and motion input goes straight to the player rather than through the
 * activity's default handling.
 */
package com.lorrovik.racewild.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.foregame.sdk.support.ForegameSupport;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends AppCompatActivity
{
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // This must come before setContentView below, because requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);

        setContentView(mUnityPlayer);
        // Focus lets key events reach the player view.
        mUnityPlayer.requestFocus();
    }

    @Override protected void onNewIntent(Intent intent) {
        setIntent(intent);
        if (ForegameSupport.m != null) ForegameSupport.m.onNewIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown, and the null-guarded forward
        // comes last.
        mUnityPlayer.quit();
        super.onDestroy();
        if (ForegameSupport.m != null) ForegameSupport.m.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        if (ForegameSupport.m != null) ForegameSupport.m.onPause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        if (ForegameSupport.m != null) ForegameSupport.m.onResume();
    }

    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
        if (ForegameSupport.m != null) ForegameSupport.m.onStart();
    }

    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
        if (ForegameSupport.m != null) ForegameSupport.m.onStop();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ForegameSupport.m != null) ForegameSupport.m.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ForegameSupport.m != null) ForegameSupport.m.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level counts as low memory; background and moderate trim
        // levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-action events, such as repeated keys or a character string, go straight to the
        // player. Others take normal dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // This returns the player's handled flag and skips the activity's default key handling, so
        // the back key does not finish the activity here.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Touch and generic motion events, such as joystick or mouse input, are passed to the
        // player unchanged.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
}
