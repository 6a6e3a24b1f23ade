/*
 * Stand-in for Google sign-in (Google Play services), which is not part of this tree: only the
 * members the project calls. The sign-in flow is an activity started for result with
 * GoogleSignInClient.getSignInIntent(); its result is what a test's own call gives back:
 * accountResult(account) signs that account in (it is kept in the app's preferences until
 * signOut), failureResult(statusCode) fails with that ApiException status, and no result at all
 * counts as cancelled (12501).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String PREFS = "google_sign_in_standin";
    /** The application whose sign-in state the flow's results change. */
    private static Context applicationContext;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        applicationContext = context.getApplicationContext();
        return new GoogleSignInClient(applicationContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignInAccount.fromJson(prefs(context).getString("account", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : GoogleSignInAccount.fromJson(data.getStringExtra("account"));
        if (account == null) {
            int status = data == null ? 12501 : data.getIntExtra("status", 12501);
            return Tasks.forException(new ApiException(status));
        }
        // The account is kept only once getClient has run in this process; the real sign-in keeps
        // it for getLastSignedInAccount regardless.
        if (applicationContext != null) store(applicationContext, account);
        return Tasks.forResult(account);
    }

    /** The result of a sign-in flow in which this account signs in. */
    public static Intent accountResult(GoogleSignInAccount account) {
        return new Intent().putExtra("account", account.toJson());
    }

    /** The result of a sign-in flow that fails with this status code. */
    public static Intent failureResult(int statusCode) {
        return new Intent().putExtra("status", statusCode);
    }

    static void store(Context context, GoogleSignInAccount account) {
        prefs(context).edit().putString("account", account == null ? null : account.toJson()).apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
