/*
 * Declares hooks matching the Android activity lifecycle, plus new-intent, activity-result,
 * permission-result and back-press events, for an implementer that an activity forwards these
 * events to.
 */
package com.cyvonor.mutantbox.intf;

import android.content.Intent;

public interface IActivityCallback {
    public void onCreate();

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onRestart();

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults);

    public void onBackPressed();
}
