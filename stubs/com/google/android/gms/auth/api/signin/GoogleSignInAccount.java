/*
 * Stand-in for Google sign-in's account: only the members the project calls. A test builds the
 * account that the stand-in sign-in flow returns (GoogleSignIn.accountResult).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id, email, displayName;

    /**
     * Public so that a test can build an account; the real class has no public constructor.
     */
    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() { return id; }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    /** The device account behind it, or null without an email. */
    public Account getAccount() { return email == null ? null : new Account(email, "com.google"); }

    String toJson() {
        try {
            return new JSONObject().put("id", id).put("email", email).put("name", displayName).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static GoogleSignInAccount fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            return new GoogleSignInAccount(o.optString("id", null), o.optString("email", null), o.optString("name", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
