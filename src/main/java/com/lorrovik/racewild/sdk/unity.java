/*
 * Keeps Unity's current activity as a context so SDKzhendong can vibrate the device; Init must run
 * first or mContext is null.
 */
package com.lorrovik.racewild.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class unity {
    static Activity mActivity;
    static Context mContext;

    public static void Init() {
        mActivity = UnityPlayer.currentActivity;
        mContext = mActivity;
    }

    public static void SDKzhendong(int time) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The time argument is in units of 100 ms, so 3 gives 300 ms.
        vibrator.vibrate(time * 100);
    }
}
