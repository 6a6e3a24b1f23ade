/*
 * Stand-in for Google sign-in's client: only the members the project calls. getSignInIntent is the
 * stand-in sign-in flow; signOut forgets the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.standin.SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("id_token_client_id", options.idTokenClientId)
                .putExtra("server_auth_code_client_id", options.serverAuthCodeClientId)
                .putExtra("email", options.email);
    }

    /**
     * Done at once here; the real sign-out completes asynchronously.
     */
    public Task<Void> signOut() {
        GoogleSignIn.store(context, null);
        return Tasks.forResult(null);
    }
}
