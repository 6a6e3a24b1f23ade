/*
 * Stand-in for Google Play services' OAuth token service (GoogleAuthUtil), which is not part of this
 * tree: only the members the project calls. It issues a new access token for the Google account
 * signed in on this device (GoogleSignIn) and the scope asked; any other account is refused. The
 * tokens issued are remembered with their account (accountIdOf), as Google answers a token check.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    /** The account id of each token issued, as Google answers a server's token check. */
    private static final Map<String, String> ISSUED = new HashMap<>();

    private GoogleAuthUtil() {}

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (scope == null || !scope.startsWith("oauth2:")) throw new GoogleAuthException("Bad scope: " + scope);
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        // Only the account signed in here gets a token; the real service issues tokens for any
        // Google account on the device.
        if (account == null || signedIn == null || !account.name.equals(signedIn.getEmail())) {
            throw new GoogleAuthException("BadUsername: the account is not signed in on this device");
        }
        String token = "standin." + UUID.randomUUID();
        synchronized (ISSUED) {
            ISSUED.put(token, signedIn.getId());
        }
        return token;
    }

    /** Whose token this is: the id of the Google account it was issued to, else null. */
    public static String accountIdOf(String token) {
        synchronized (ISSUED) {
            return ISSUED.get(token);
        }
    }
}
