package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not part of this tree). It is
 * the view the game draws in: it takes the lifecycle and input calls of its activity and records
 * them, and UnitySendMessage logs each message sent to the game's scripts.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    /** The activity that created the player, as the engine's scripts see it. */
    public static Activity currentActivity;

    /** The player's state, as its lifecycle calls left it. */
    public boolean started, resumed, focused, quit;
    /** Input events injected since the player was created, newest last. */
    public final java.util.List<InputEvent> events = new java.util.ArrayList<>();
    public Configuration configuration;
    public int lowMemoryCalls;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (context instanceof Activity) currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void quit() { quit = true; }

    public void pause() { resumed = false; }

    public void resume() { resumed = true; }

    public void start() { started = true; }

    public void stop() { started = false; }

    public void lowMemory() { lowMemoryCalls++; }

    public void configurationChanged(Configuration newConfig) { configuration = newConfig; }

    public void windowFocusChanged(boolean hasFocus) { focused = hasFocus; }

    /**
     * Always true here, where the event is only kept; Unity's player returns whether the engine
     * took it.
     */
    public boolean injectEvent(InputEvent event) {
        events.add(event);
        return true;
    }
}
