package com.up.ads.abtest;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.callback.AdsCallback;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.tool.AccessPrivacyInfoManager;

/** The privacy calls to the ad server: the EU check and the user's answer. */
public class AccessPrivacyInfoHelper {
    /**
     * Asks the ad server whether the device is in the European Union ("1" or "0"), keeps the
     * answer (the GDPR_REQUIRED preference the networks read) and gives it on the main thread; when the server cannot answer, the kept one.
     */
    public static void checkEuropeanUnionUser(final Context context, final UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack) {
        RemoteApi.checkGdprIp(new AdsCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any answer other than "1", null included, is kept as false.
                PreferenceStore.putBoolean(context, AdsConstantKeys.GDPR_REQUIRED, "1".equals(result));
                answer();
            }

            @Override
            public void onFailed(Exception e) {
                // A failure leaves the kept answer unchanged.
                answer();
            }

            private void answer() {
                // Read back from the store, so success and failure give the answer from one place.
                final boolean eu = PreferenceStore.getBoolean(context, AdsConstantKeys.GDPR_REQUIRED);
                TaskScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is skipped, but the answer is still kept.
                        if (callBack != null) callBack.isEuropeanUnionUser(eu);
                    }
                });
            }
        });
    }

    /** Applies the stored answer and sends it to the ad server once the SDK is up. */
    public static void initStatus(final Context context) {
        AccessPrivacyInfoManager.init(context);
        // Deferred until the SDK is up. The status is read when this runs, not when initStatus was
        // called.
        TaskScheduler.postAfterInit(new Runnable() {
            @Override
            public void run() {
                saveStatus(context, PreferenceStore.getInt(context, AdsConstantKeys.KEY_ACCESS_PRIVACY_INFO_STATUS));
            }
        });
    }

    public static void saveStatus(Context context, int status) {
        // Only sends the status to the ad server. The kept value is not written here.
        RemoteApi.reportStatus(status);
    }
}
