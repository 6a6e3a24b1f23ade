package com.cyvonor.mutantbox.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.cyvonor.mutantbox.log.MsgLoger;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Fetches, in the background, an OAuth token of the signed-in Google account for a scope. The
 * listener gets the token, null or "" on failure, or "auth permision" while the user is asked for
 * consent (the consent screen returns with request code 9000, and the sign-in runs again).
 */
public class GetUsernameTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = GetUsernameTask.class.getName();
    /**
     * The listener receives exactly this text in place of a token, so it is compared against it as
     * is.
     */
    private static final String AUTH_PERMISSION = "auth permision";
    /**
     * The activity tells the consent screen's return apart by this request code.
     */
    private static final int RC_AUTH = 9000;

    private final Activity mActivity;
    private final GoogleSignInAccount mAccount;
    private final String mScope;
    private TokenResultListener mListener;
    private Intent mConsentIntent;

    public interface TokenResultListener {
        void onTokenResult(GoogleSignInAccount acc, String token);
    }

    public GetUsernameTask(Activity activity, GoogleSignInAccount account, String scope) {
        this.mActivity = activity;
        this.mAccount = account;
        this.mScope = scope;
    }

    /** May be set after execute(): the listener is read when the token is there. */
    public void setOnTokenResultListener(TokenResultListener listener) {
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // getToken blocks on the network, so it may only run here, off the main thread.
            return GoogleAuthUtil.getToken(mActivity, mAccount.getAccount(), mScope);
        } catch (UserRecoverableAuthException e) {
            // The intent is kept for onPostExecute, which runs on the main thread where the
            // consent screen can be started.
            mConsentIntent = e.getIntent();
            return AUTH_PERMISSION;
        } catch (Exception e) {
            MsgLoger.e(TAG, "token error", e);
            // Any other failure reaches the listener as null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        // The consent screen is started before the listener hears "auth permision", and both
        // happen in the same call.
        if (mConsentIntent != null) {
            mActivity.startActivityForResult(mConsentIntent, RC_AUTH);
        }
        // With no listener set by now, the result is dropped. Setting one after execute() works
        // only until this runs.
        if (mListener != null) {
            mListener.onTokenResult(mAccount, token);
        }
    }
}
