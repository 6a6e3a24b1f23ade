/*
 * Shows a small dialog screen whose layout, message text and OK button are found by resource name
 * at runtime, puts the close-tip string in the message, and closes itself when OK is tapped.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.strings.AbTestKeys;
import com.up.ads.core.util.TaskScheduler;

public class UPInterstitialDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name and type instead of through R constants, so these names
        // must exist in the app's resources.
        int activityDialogLayoutId = TaskScheduler.getResourceId(this, AbTestKeys.LAYOUT_TYPE, "ad_activity_dialog");
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(activityDialogLayoutId);
        TextView htmlMsg = findViewById(TaskScheduler.getResourceId(this, AbTestKeys.ID_TYPE, "ad_dialog_msg"));
        int closeTipId = TaskScheduler.getResourceId(this, "string", "ad_close_tip");
        htmlMsg.setText(getString(closeTipId));

        Button ok = findViewById(TaskScheduler.getResourceId(this, AbTestKeys.ID_TYPE, "ad_dialog_ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity dismisses the dialog.
                finish();
            }
        });
    }
}
