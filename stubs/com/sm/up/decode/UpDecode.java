/*
 * Stand-in for the ad servers' body codec (com.sm.up.decode), which is not part of this tree: it
 * passes the text through unchanged, so the ad server stand-in speaks plain text.
 */
package com.sm.up.decode;

import android.content.Context;

public class UpDecode {
    public static void initWithContext(Context context) {
    }

    public static String encodeTextForString(String text, String key) {
        return text;
    }

    public static String decodeTextForString(String text, String key) {
        return text;
    }
}
