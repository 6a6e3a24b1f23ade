/*
 * Stand-in for the Google AdWords conversion tracking SDK, which is not part of this tree: only the
 * members the project calls. It records each conversion it reports in `reports` so that a test can
 * read them, and logs it. A conversion that is not repeatable is reported once per install (kept in
 * the app's preferences).
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {
    /** Every conversion reported in this process, oldest first: "id/label value". */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private AdWordsConversionReporter() {}

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        String key = conversionId + "/" + label;
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("adwords_conversion_standin", Context.MODE_PRIVATE);
        if (!isRepeatable) {
            if (prefs.getBoolean(key, false)) return;
            prefs.edit().putBoolean(key, true).apply();
        }
        // Only kept and logged; the SDK sends the report on.
        reports.add(key + " " + value);
        Log.i("AdWordsConversion", key + " " + value);
    }
}
