/*
 * Stand-in for Google Play services' API client (what GameHelper holds): only the members the
 * project calls. connect() answers on the main looper: missing services fail with SERVICE_MISSING;
 * with a Google account signed in (GoogleSignIn) it connects; else it fails with SIGN_IN_REQUIRED,
 * whose resolution is the sign-in flow (GoogleSignInClient.getSignInIntent).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected, connecting;

    private GoogleApiClient(Builder b) {
        context = b.context;
        connectionCallbacks = b.connectionCallbacks;
        failedListeners = b.failedListeners;
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        // Unlike the real client, which binds to Google Play services for the APIs added, this
        // stub decides on a later main-looper turn from the package check and a stored signed-in
        // account alone. A disconnect before that turn clears connecting, so the posted check
        // returns without calling any listener.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) return;
            connecting = false;
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (code == ConnectionResult.SUCCESS && GoogleSignIn.getLastSignedInAccount(context) != null) {
                connected = true;
                for (ConnectionCallbacks c : connectionCallbacks) c.onConnected(null);
                return;
            }
            ConnectionResult result = code != ConnectionResult.SUCCESS ? new ConnectionResult(code, null)
                    : new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent());
            for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(result);
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    public boolean isConnected() { return connected; }

    public boolean isConnecting() { return connecting; }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }
}
