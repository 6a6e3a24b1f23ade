/*
 * Stand-in for Google sign-in's options: only the members the project calls. The sign-in flow's
 * intent carries what they ask for.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Builder(null) gives options that ask for nothing here, unlike the real DEFAULT_SIGN_IN,
     * which asks for the user's ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder(null).build();

    final String idTokenClientId, serverAuthCodeClientId;
    final boolean email;

    private GoogleSignInOptions(Builder b) {
        idTokenClientId = b.idTokenClientId;
        serverAuthCodeClientId = b.serverAuthCodeClientId;
        email = b.email;
    }

    public static final class Builder {
        private String idTokenClientId, serverAuthCodeClientId;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            if (options == null) return;
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            email = options.email;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(this); }
    }
}
