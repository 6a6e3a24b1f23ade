/*
 * Stand-in for the Facebook SDK's login manager: only the members the project calls. A login starts
 * the stand-in login flow (an activity started for result with REQUEST_CODE). Its result, handed on
 * to the CallbackManager, answers the registered callback: RESULT_CANCELED cancels, an error result
 * (FacebookSdk.errorResult) fails, and loginResult(userId, token, name), the account a test's own
 * call provides, becomes the current access token and profile and succeeds. The tokens handed out
 * are remembered with their user (userIdOf), as Facebook answers a server's token check. A publish
 * login refuses a read permission, as Facebook's does.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    private static LoginManager instance;

    /** The user of each access token a login flow handed out, as Facebook's token check knows it. */
    private static final Map<String, String> ISSUED = new HashMap<>();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    /** The permissions of the login under way. */
    private Set<String> requested = new HashSet<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /** The result of a login flow in which this user signs in and grants what was asked. */
    public static Intent loginResult(String userId, String token, String name) {
        return new Intent().putExtra("user_id", userId).putExtra("token", token).putExtra("name", name);
    }

    /** Whose access token this is: the user a login flow handed it out to, else null. */
    public static String userIdOf(String token) {
        synchronized (ISSUED) {
            return ISSUED.get(token);
        }
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(FacebookSdk.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookSdk.EXTRA_ERROR)));
            } else {
                // Every requested permission is granted here; the SDK may report some as declined.
                AccessToken token = new AccessToken(data.getStringExtra("token"), FacebookSdk.getApplicationId(),
                        data.getStringExtra("user_id"), requested, Collections.<String>emptySet());
                synchronized (ISSUED) {
                    ISSUED.put(token.getToken(), token.getUserId());
                }
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra("name")));
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, "read");
    }

    /** Publish permissions are asked on top of those the current token already has. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        for (String permission : permissions) {
            if (!permission.startsWith("publish") && !permission.startsWith("manage"))
                throw new FacebookException("Cannot pass a read permission (" + permission + ") to a request for publish authorization");
        }
        logIn(activity, permissions, "publish");
    }

    private void logIn(Activity activity, Collection<String> permissions, String kind) {
        requested = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) requested.addAll(current.getPermissions());
        Intent flow = new Intent(ACTION_LOGIN).putExtra("permissions", new ArrayList<>(requested))
                .putExtra("kind", kind).putExtra("behavior", loginBehavior.name());
        activity.startActivityForResult(flow, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
