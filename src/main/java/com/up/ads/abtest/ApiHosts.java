package com.up.ads.abtest;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.core.util.TaskScheduler;

/**
 * The ad servers' addresses. They come from the settings ads_server_base (the servers' base
 * address) and ads_probe_hosts (the addresses the zone probe asks) in res/values/ads_settings.xml.
 */
public final class ApiHosts {
    private ApiHosts() {
    }

    /** The zone probe's addresses; the SDK has its context by the time the probe runs. */
    public static String[] getProbeHosts() {
        Context context = UPAdsSdk.getContext();
        int id = TaskScheduler.getResourceId(context, "array", "ads_probe_hosts");
        // Without the array, the probe gets an empty list and asks no one.
        return id == 0 ? new String[0] : context.getResources().getStringArray(id);
    }

    public static String getHost() {
        Context context = UPAdsSdk.getContext();
        int id = TaskScheduler.getResourceId(context, "string", "ads_server_base");
        // Without ads_server_base, every address below is just its path, e.g. "/gdpr".
        return id == 0 ? "" : context.getString(id);
    }

    public static String getSecureHost() {
        // The paths start with "/", so a base ending in "/" would give a double slash.
        return getHost() + "/secure";
    }

    public static String getConfigHost() {
        return getHost() + "/signed";
    }

    public static String getReportHost() {
        return getHost() + "/report";
    }

    public static String getGdprHost() {
        return getHost() + "/gdpr";
    }

    public static String getBidHost() {
        return getHost() + "/bid";
    }

    public static String getAbHost() {
        return getHost() + "/abtest";
    }
}
