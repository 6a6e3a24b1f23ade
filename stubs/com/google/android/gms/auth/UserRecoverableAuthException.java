/*
 * Stand-in for Google Play services' auth failure that the user can resolve (consent): only the
 * members the project calls.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** The flow that lets the user resolve it, to be started for result. */
    public Intent getIntent() { return intent == null ? null : new Intent(intent); }
}
