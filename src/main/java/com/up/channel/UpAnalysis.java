package com.up.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The channel's user facts: the open id (made once per install), the game's customer id as the
 * user id, and the product (the app's package). Once the user declines the privacy terms, the
 * open id is no longer handed out.
 */
public class UpAnalysis {
    private static final String FILE = "up_channel";
    private static Context sContext;
    private static boolean sPrivacyDisabled;
    private static String sCustomerId;

    /**
     * options and listener are not used. The application context is kept, and the open id is made
     * at once.
     */
    public static void init(Context context, Object options, Object listener) {
        sContext = context.getApplicationContext();
        getOpenId(sContext);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized String getOpenId(Context context) {
        // Once declined, this gives an empty string and leaves any stored id as it is.
        if (sPrivacyDisabled) return "";
        String id = prefs(context).getString("open_id", null);
        // Made once per install and reused until the app data is cleared: 32 hex digits, a UUID
        // without its dashes.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("open_id", id).apply();
        }
        return id;
    }

    public static String getUserId(Context context) {
        // An id set in this process wins. Otherwise the stored one is used, or an empty string if
        // none is stored.
        return sCustomerId != null ? sCustomerId : prefs(context).getString("customer_id", "");
    }

    public static String getProductId(Context context) {
        return context.getPackageName();
    }

    public static void setCustomerId(String customerId) {
        sCustomerId = customerId;
        // Before init nothing is stored, so the id is gone after a restart.
        if (sContext != null) prefs(sContext).edit().putString("customer_id", customerId).apply();
    }

    public static void disableAccessPrivacyInformation() {
        // Not stored, and nothing here clears it: it lasts for this process.
        sPrivacyDisabled = true;
    }
}
