/*
 * Stand-in for the Facebook SDK (sign-in, share, Graph, app events), which is not part of this tree:
 * only the members the project calls. Login and the dialogs start a stand-in flow activity for a
 * result; the result that comes back through CallbackManager answers the registered callback.
 */
package com.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    /** The extra of a flow's result intent that makes it an error; see errorResult. */
    public static final String EXTRA_ERROR = "error_message";
    private static Context applicationContext;
    private static String applicationId;

    private FacebookSdk() {}

    /** A new application (a new process) starts with no session, no profile and no trackers. */
    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == applicationContext) return;
        applicationContext = app;
        // Clears the session here; the SDK instead restores a cached token.
        AccessToken.setCurrentAccessToken(null);
        Profile.reset();
    }

    public static Context getApplicationContext() { return applicationContext; }

    /** The app id that access tokens carry (AppEventsLogger.activateApp sets it). */
    public static String getApplicationId() { return applicationId; }

    public static void setApplicationId(String id) { applicationId = id; }

    /** Whether the Facebook app is installed, which native share and invite dialogs need. */
    public static boolean isFacebookAppInstalled() {
        if (applicationContext == null) return false;
        try {
            applicationContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The result a flow (login or a dialog) gives back when it fails with this message. */
    public static Intent errorResult(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }
}
