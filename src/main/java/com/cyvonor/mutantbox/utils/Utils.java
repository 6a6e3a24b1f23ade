/*
 * Answers questions about the device, its network, the app and the language, and shows toasts.
 * Several helpers read Constant.applicationContext instead of a passed context, so that context
 * must be set before they are called. Lookups that can fail or give null mostly return "" or
 * "none" rather than null.
 */
package com.cyvonor.mutantbox.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device, network and UI helpers of the SDK.
 */
public final class Utils {
	private static final String TAG = Utils.class.getName();

	private Utils() {
	}

	public static boolean isNetOk() {
		// Reads Constant.applicationContext, so it needs that context set; no connectivity service
		// or no active network gives false.
		NetworkInfo info = activeNetwork(Constant.applicationContext);
		return info != null && info.isConnected();
	}

	public static boolean isGooglePlayServiceAwailable(Context context) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/** "wifi", "mobile", "other", or "none" without a network. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network and an active one that is not connected both count as "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any connected type other than Wi-Fi and mobile, for example Ethernet, gives "other".
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service yields null, which both callers treat as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The advertising id; blocking, so it is called on a worker thread. "" when it can't be read. */
	public static String getAdId(Context context) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			// A null id becomes "", so callers never see null.
			return info.getId() == null ? "" : info.getId();
		} catch (Exception e) {
			// Any failure, including being called on the main thread, is logged as a warning and
			// turned into "".
			MsgLoger.w(TAG, e);
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings can give null; it is turned into "".
		return id == null ? "" : id;
	}

	/** The device's own IPv4 address on its network. */
	public static String getIp(Context context) {
		return new TrackReportUtil().getLocalIpAddress();
	}

	public static String getDeviceNodel() {
		return Build.MODEL;
	}

	/** "pad" on a large screen, "phone" otherwise. */
	public static String getDeviceType() {
		Configuration c = Constant.applicationContext.getResources().getConfiguration();
		// Uses the 600 dp smallest-width threshold: a screen whose smallest width is 411 dp is
		// "phone", one of 800 dp is "pad".
		return c.smallestScreenWidthDp >= 600 ? "pad" : "phone";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion(String packageName) {
		try {
			// An unknown package name gives "" instead of throwing.
			return Constant.applicationContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getCurrentTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/** Shows the SDK's screens in the game's language ("en", "zh-TW", ...); empty keeps the device's. */
	@SuppressWarnings("deprecation")
	public static void changeLanguage(Context context, String lang) {
		// Null or empty returns before the configuration is touched, leaving the device's locale.
		if (TextUtils.isEmpty(lang)) {
			return;
		}
		Configuration config = context.getResources().getConfiguration();
		// Underscores become hyphens so a value such as "zh_TW" turns into the tag "zh-TW" that
		// forLanguageTag accepts.
		config.setLocale(Locale.forLanguageTag(lang.replace('_', '-')));
		// Changes the locale of this context's Resources in place through the deprecated
		// updateConfiguration, hence the warning suppression.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/** A toast on the main thread. */
	public static void showTips(final String msg) {
		// Posting to the main looper lets any thread call this; the toast appears later, not
		// before the method returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast does not depend on a live activity.
				Toast.makeText(Constant.applicationContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
