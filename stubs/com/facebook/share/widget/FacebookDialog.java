/*
 * Stand-in for the Facebook SDK's dialogs (share, game request, app invite): what they share. show
 * starts the dialog's stand-in flow (an activity started for result with the dialog's request code,
 * its intent describing the content). Content that can't be sent fails at once. The flow's result,
 * handed on to the CallbackManager, answers the registered callback: RESULT_OK succeeds,
 * RESULT_CANCELED cancels and an error result (FacebookSdk.errorResult) fails.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

abstract class FacebookDialog<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;
    private FacebookCallback<RESULT> callback;

    FacebookDialog(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    /** Describes the content into the flow's intent; returns an error message if it can't be sent. */
    abstract String describe(CONTENT content, Intent flow);

    abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else if (data != null && data.hasExtra(FacebookSdk.EXTRA_ERROR))
                callback.onError(new FacebookException(data.getStringExtra(FacebookSdk.EXTRA_ERROR)));
            else callback.onSuccess(result(data));
        });
    }

    public void show(CONTENT content) {
        Intent flow = new Intent(action);
        String error = content == null ? "No content to share" : describe(content, flow);
        if (error == null) activity.startActivityForResult(flow, requestCode);
        else if (callback != null) callback.onError(new FacebookException(error));
    }
}
