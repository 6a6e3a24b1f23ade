package com.up.ads.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.ApiHosts;
import com.up.ads.tool.LogHelper;
import com.up.ads.tool.http.HostResolver;
import com.up.ads.tool.http.UrlQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.up.ads.core.constants.AdsConstantKeys.*;

/**
 * Event reports to the ad server: each event goes out with the common parameters (device, app id
 * and token) and the extra ones. Events sent before startReporting wait until it is called. The
 * static part holds the parameters; getInstance() gives a new report to fill and send.
 */
public class ReportManager {
    /**
     * Iterating a synchronized map needs its lock, which post() takes before its putAll.
     */
    public static final Map<String, String> commonParams = Collections.synchronizedMap(new HashMap<String, String>());
    public static final Map<String, String> extraParams = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Guarded by its own monitor, together with sReporting.
     */
    private static final List<Map<String, String>> PENDING = new ArrayList<>();
    private static boolean sReporting;
    private static boolean sPrivacyDefined;

    private String event;
    private final Map<String, String> params = new HashMap<>();

    /** Fills the common parameters: the device id, the app's id and token from the settings. */
    public static void init() {
        Context context = UPAdsSdk.getContext();
        commonParams.put(KEY_DEVICE_ID, AdsContextInit.getDeviceId(context));
        commonParams.put(KEY_COMMON_ID, AdsContextInit.getAdId(context));
        // A missing string resource gives "" instead of throwing.
        commonParams.put(KEY_APP_ID, setting(context, "ads_app_id"));
        commonParams.put(KEY_APP_TOKEN, setting(context, "ads_app_token"));
        extraParams.put(KEY_EXTRA_1, context.getPackageName());
        extraParams.put(KEY_EXTRA_1_ALT, AdsContextInit.getAppVersion(context));
    }

    static String setting(Context context, String name) {
        int id = TaskScheduler.getResourceId(context, "string", name);
        return id == 0 ? "" : context.getString(id);
    }

    /** Sends the events that waited, and every later one as it comes. */
    public static void startReporting() {
        List<Map<String, String>> waiting;
        // The flag is set and the queue drained under one lock. A racing send either lands in
        // PENDING before the copy or sees the flag set, so no report is lost or sent twice.
        synchronized (PENDING) {
            sReporting = true;
            waiting = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        // The waiting reports are posted outside the lock, in the order they came.
        for (Map<String, String> report : waiting) post(report);
    }

    public static void setParam(String key, String value) {
        commonParams.put(key, value);
    }

    public static void addParam(String key, String value) {
        extraParams.put(key, value);
    }

    /** The user declined: later reports leave out the device and advertising ids. */
    public static void onPrivacyDefined() {
        sPrivacyDefined = true;
    }

    public static ReportManager getInstance() {
        // Each call gives a new, unshared report.
        return new ReportManager();
    }

    public ReportManager event(String name) {
        event = name;
        return this;
    }

    public ReportManager params(Map<String, String> values) {
        if (values != null) params.putAll(values);
        return this;
    }

    public void send() {
        send(true);
    }

    /** An error report: the message goes under __error. */
    public void send(String message) {
        // The error event name applies only when no event was set.
        if (event == null) event = "_NEW_ERR_";
        params.put("__error", message);
        send(true);
    }

    /** Sends the report now, or after a few seconds when now is false. */
    public void send(boolean now) {
        // This is a snapshot, so later changes to params do not alter a queued report.
        final Map<String, String> report = new HashMap<>(params);
        report.put("__event", TextUtils.isEmpty(event) ? "" : event);
        synchronized (PENDING) {
            // Queued reports ignore "now"; startReporting posts them at once.
            if (!sReporting) {
                PENDING.add(report);
                return;
            }
        }
        if (now) {
            post(report);
        } else {
            // After 5000 ms the report goes to a worker, and post() then hands it to the pool
            // again.
            TaskScheduler.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    post(report);
                }
            }, 5000);
        }
    }

    private static void post(final Map<String, String> report) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Common, then extra, then report values. Later ones win, so a report param with a
                // common key's name replaces it.
                Map<String, String> all = new HashMap<>();
                synchronized (commonParams) {
                    all.putAll(commonParams);
                }
                synchronized (extraParams) {
                    all.putAll(extraParams);
                }
                // The flag is read at send time, so reports queued before onPrivacyDefined also
                // lose the ids.
                if (sPrivacyDefined) {
                    all.remove(KEY_DEVICE_ID);
                    all.remove(KEY_COMMON_ID);
                }
                all.putAll(report);
                String body = UpDecode.encodeTextForString(new UrlQuery().addParams(all).toString(), null);
                String answer = HostResolver.post(ApiHosts.getReportHost() + PATH_EVENTS, body,
                        AdsContextInit.buildHeaders(UPAdsSdk.getContext()));
                // A failed send is only logged, never retried.
                if (TextUtils.isEmpty(answer)) LogHelper.w("report not sent: " + report.get("__event"));
            }
        });
    }
}
