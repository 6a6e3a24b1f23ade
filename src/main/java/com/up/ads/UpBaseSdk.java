/*
 * Performs the one-time base setup: it keeps the application context and starts logging, the
 * string-table check, reporting, the storage check and analytics. The two-argument init sets
 * ChannelConfig's foreign flag on every call, then delegates. The one-argument init runs its body
 * once, guarded by sInited. Debug and reporting flags are plain static fields that callers set and
 * read.
 */
package com.up.ads;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.AdsContextInit;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.tool.LogHelper;
import com.up.ads.tool.utils.StorageUtils;
import com.up.channel.ChannelConfig;
import com.up.channel.UpAnalysis;

public class UpBaseSdk {
    private static Context sContext;
    private static boolean sInited;
    private static boolean sCpLogable;
    private static boolean sIsOpenReporting;

    /**
     * Returns true regardless of any stored or probed zone.
     */
    public static boolean baseFlavorIsForeign() {
        return true;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void init(final Context ctx) {
        // sInited flips before the steps below, so a later call returns at once even if one of
        // them throws.
        if (!sInited) {
            sInited = true;
            sContext = ctx.getApplicationContext();

            LogHelper.enableLogModeByFile(ctx);
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isTableOkay = AdsConstantKeys.isStringTableValid();
                    if (!isTableOkay) {
                        LogHelper.i("BaseStrTable exist empty string.....");
                    }
                }
            });

            AdsContextInit.init(ctx.getApplicationContext());
            UpDecode.initWithContext(ctx.getApplicationContext());
            // Reporting is initialised before it is started.
            ReportManager.init();
            ReportManager.startReporting();
            StorageUtils.checkAvailableSpaceOfDesk();
            UpAnalysis.init(ctx.getApplicationContext(), null, null);
        }

    }

    public static void init(Context ctx, boolean isForeignNet) {
        // Applied even after base init has run, so a repeat call can still change the flag.
        ChannelConfig.sIsForeign = isForeignNet;
        init(ctx);
    }

    public static boolean isDebuggable() {
        return sCpLogable;
    }

    public static boolean isOpenReporting() {
        return sIsOpenReporting;
    }

    public static void setDebuggable(boolean isDebuggable) {
        sCpLogable = isDebuggable;
    }

    public static void setIsOpenReporting(boolean isOpenReporting) {
        sIsOpenReporting = isOpenReporting;
    }
}
