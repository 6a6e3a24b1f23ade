/*
 * Shows the privacy notice as a dialog that back and outside taps cannot dismiss, and passes the
 * user's choice to the callbacks registered beforehand. The callbacks live in one static list
 * guarded by its own lock: setCallback replaces them all with one, addCallback appends, and answer
 * empties the list. A registration therefore hears one answer at most, and the activity finishes
 * itself after answering.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.up.ads.UPAdsSdk;
import com.up.ads.core.util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy notice: a dialog (UpAlertDialogStyle) over this see-through activity (UpDialogStyle)
 * with the message and two answers; each answer goes to every waiting callback.
 */
public class UPAccessPrivacyInfoNotifyActivity extends Activity {
    /**
     * Static, so callbacks registered before the activity is created are still there when the user
     * answers.
     */
    private static final List<UPAdsSdk.UPAccessPrivacyInfoStatusCallBack> CALLBACKS = new ArrayList<>();

    public static void setCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack) {
        synchronized (CALLBACKS) {
            CALLBACKS.clear();
            CALLBACKS.add(callBack);
        }
    }

    public static void addCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack) {
        synchronized (CALLBACKS) {
            CALLBACKS.add(callBack);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style and all three strings are looked up by name at run time through
        // TaskScheduler.getResourceId, not through R fields.
        new AlertDialog.Builder(this, TaskScheduler.getResourceId(this, "style", "UpAlertDialogStyle"))
                .setMessage(text("ad_gdpr_message"))
                .setPositiveButton(text("ad_gdpr_accept"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(text("ad_gdpr_define"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private String text(String name) {
        return getString(TaskScheduler.getResourceId(this, "string", name));
    }

    private void answer(boolean accepted) {
        List<UPAdsSdk.UPAccessPrivacyInfoStatusCallBack> waiting;
        synchronized (CALLBACKS) {
            // The list is copied and cleared inside the lock and the callbacks run outside it. A
            // callback may register again without changing the loop under way, and its new
            // registration waits for the next notice.
            waiting = new ArrayList<>(CALLBACKS);
            CALLBACKS.clear();
        }
        for (UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack : waiting) {
            if (accepted) callBack.onAccessPrivacyInfoAccepted();
            else callBack.onAccessPrivacyInfoDefined();
        }
        finish();
    }
}
