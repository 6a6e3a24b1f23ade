/*
 * Stand-in for the Facebook SDK's share dialog: only the members the project calls (see
 * FacebookDialog for the flow). A link can always be shared (a web dialog), and photos too once a
 * user is signed in; otherwise photos, and always media and video, need the Facebook app installed.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog extends FacebookDialog<ShareContent, Sharer.Result> {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";

    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE, ACTION_SHARE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || FacebookSdk.isFacebookAppInstalled()
                || (contentType == SharePhotoContent.class && AccessToken.getCurrentAccessToken() != null);
    }

    public void show(ShareContent content, Mode mode) {
        // The mode is ignored, unlike the SDK, which picks native, web or feed by it.
        show(content);
    }

    @Override
    String describe(ShareContent content, Intent flow) {
        if (!canShow(content.getClass())) return "Please install facebook app first.";
        return content.describeInto(flow.putExtra("type", content.getClass().getSimpleName()));
    }

    @Override
    Sharer.Result result(Intent data) { return new Sharer.Result(); }
}
