/*
 * Wraps a GoogleApiClient that the host activity drives. setup builds the client and has to run
 * before onStart, onStop or any sign-in call, because those use the client directly. A connection
 * failure during a user-started sign-in that has a resolution opens the resolution screen under
 * RC_RESOLVE; the activity must then pass the result to onActivityResult, which reconnects on
 * success. In every other case the failure is stored as a SignInFailureReason and reported through
 * onSignInFailed. A successful connection clears the stored reason and calls onSignInSucceeded.
 */
package com.cyvonor.mutantbox.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * BaseGame's Google sign-in: holds the Play services client, connects it on start (silently, with
 * the account already signed in) and, when the user asks to sign in, resolves a missing sign-in
 * through the sign-in flow. The listener hears each outcome.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GameHelper";
    /** Request code of the sign-in flow started to resolve a connection failure. */
    static final int RC_RESOLVE = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why the last sign-in failed: the Play services error code and the flow's result code. */
    public static class SignInFailureReason {
        private final int mServiceErrorCode;
        private final int mActivityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason(serviceErrorCode=" + mServiceErrorCode + ", activityResultCode=" + mActivityResultCode + ")";
        }
    }

    private Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;
    private boolean mDebugLog;
    /**
     * Set only by beginUserInitiatedSignIn. While it is true, a failure that has a resolution
     * opens the sign-in flow instead of failing. It is cleared on connect and in fail.
     */
    private boolean mUserInitiatedSignIn;
    /**
     * True while a resolution screen is open, so a failure arriving in that time is reported
     * instead of starting a second flow. It is cleared in onActivityResult.
     */
    private boolean mResolving;
    private SignInFailureReason mSignInFailureReason;
    /**
     * Read from the connection hint under "invitation_id". A later connect whose hint is null
     * keeps the earlier value.
     */
    private String mInvitationId;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        debugLog("setup, clients " + mRequestedClients);
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public void onStart(Activity activity) {
        // Keeps the activity now in front, so that a later resolution screen and any dialogs start
        // from it.
        mActivity = activity;
        mGoogleApiClient.connect();
    }

    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        // If already connected, success is reported at once and the client is left alone.
        if (isSignedIn()) {
            mListener.onSignInSucceeded();
            return;
        }
        mUserInitiatedSignIn = true;
        mSignInFailureReason = null;
        // Disconnecting and then connecting makes onConnectionFailed run again now that
        // mUserInitiatedSignIn is set, so a resolvable failure can open the flow.
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public void signOut() {
        GoogleSignIn.getClient(mActivity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        mGoogleApiClient.disconnect();
    }

    public void reconnectClient() {
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        mResolving = false;
        try {
            // getResult throws ApiException when the intent carries no signed-in account, for
            // example when the user backs out. The failure then records that status code together
            // with the activity's result code.
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            mGoogleApiClient.connect();
        } catch (ApiException e) {
            debugLog("sign-in flow failed: " + e.getStatusCode());
            fail(new SignInFailureReason(e.getStatusCode(), responseCode));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mUserInitiatedSignIn = false;
        mSignInFailureReason = null;
        if (connectionHint != null) {
            mInvitationId = connectionHint.getString("invitation_id");
        }
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects as soon as the connection is suspended; the listener hears only how that
        // reconnect ends.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("connection failed: " + result);
        if (mUserInitiatedSignIn && result.hasResolution() && !mResolving) {
            mResolving = true;
            result.startResolutionForResult(mActivity, RC_RESOLVE);
            return;
        }
        // Reached when the sign-in was not started by the user, when there is no resolution, or
        // when a resolution is already open; the stored result code is RESULT_OK.
        fail(new SignInFailureReason(result.getErrorCode(), Activity.RESULT_OK));
    }

    private void fail(SignInFailureReason reason) {
        mUserInitiatedSignIn = false;
        mSignInFailureReason = reason;
        mListener.onSignInFailed();
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
