/*
 * Two string helpers: one writes text as UTF-8 into the app's private files folder, logging
 * instead of throwing on failure, and one turns a string map into JSON object text.
 */
package com.up.ads.tool.utils;

import android.content.Context;

import com.up.ads.tool.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public final class StringUtils {
    private StringUtils() {
    }

    /** Writes the text to a file of the app's files folder, replacing it. */
    public static void saveStringToFile(Context context, String name, String content) {
        // Opening the stream truncates any existing file before the new text is written.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogHelper.e("cannot save " + name, e);
        }
    }

    public static String convertMapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
