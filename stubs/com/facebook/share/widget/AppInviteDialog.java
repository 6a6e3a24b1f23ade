/*
 * Stand-in for the Facebook SDK's app invite dialog: only the members the project calls (see
 * FacebookDialog for the flow). Invites need the Facebook app installed.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialog<AppInviteContent, AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 0xFB04;
    public static final String ACTION_INVITE = "com.facebook.standin.APP_INVITE";

    /** An invite that was sent. */
    public static final class Result {
        Result() {}
    }

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE, ACTION_INVITE);
    }

    public static boolean canShow() { return FacebookSdk.isFacebookAppInstalled(); }

    public static void show(Activity activity, AppInviteContent content) {
        new AppInviteDialog(activity).show(content);
    }

    @Override
    String describe(AppInviteContent content, Intent flow) { return content.describeInto(flow); }

    @Override
    Result result(Intent data) { return new Result(); }
}
