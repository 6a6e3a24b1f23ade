package com.cyvonor.mutantbox.constant;

import android.content.Context;

import com.cyvonor.mutantbox.utils.ResUtil;

/**
 * The SDK's settings and the addresses of the platform server. FGSDK.switchEnvironment copies the
 * string resources into the fields below; switchEnvironment then builds every URL on the base
 * address of the platform server (settings platform_server_url, and platform_server_url_sn for the
 * sandbox).
 */
public class Constant {
	public static final String SDK_VERSION = "3.2.0";

	public static Context applicationContext;
	public static String packageName;
	/**
	 * Starts true until something sets it.
	 */
	public static boolean isDebug = true;
	public static boolean isSandBox;

	public static int APPID;
	public static int OPID;
	public static String SECRET;
	public static String CHANNEL_ID;
	public static String GG_AD_CODE;
	public static String AF_DEVE_KEY;
	public static String GOOGLE_APP_ID;
	public static String FACEBOOK_APP_ID;
	public static String TENJIN_API_KEY;
	public static String UISTYLE;
	public static String GAMESERVICEID;
	public static String OAUTH_ENCRYPT_KEY;
	public static String RSA_PUBLIC_KEY;
	public static String BASE64_ENCODED_PUBLICKEY = "";
	public static String UPLOAD_EVENT_URL;
	public static String CURRENCY = "USD";

	public static String GAME_LANG;
	public static String GAME_VERSION;
	public static String AD_ID;
	public static String ANDROID_ID;
	public static String DEVICE_ID;
	public static String NetworkType;

	/** The payment server; the product list is read from PAY_URL + "/api/pack?". */
	public static String PAY_URL;
	public static String TERMSOFUSE;
	public static String PRIVACYPOLICY;

	/** The platform server's base address, without a trailing "/". */
	private static String sBaseUrl;

	/**
	 * Picks the release or the sandbox server and builds the URLs on it. Runs last in
	 * FGSDK.switchEnvironment, after the other settings have been copied.
	 */
	public static void switchEnvironment(boolean isRelease, String channel) {
		// isSandBox is always the opposite of isRelease.
		isSandBox = !isRelease;
		// Every path below starts with "/", so the resource must not end in "/". For example, base
		// "B" gives PAY_URL "B/pay".
		sBaseUrl = ResUtil.getString(applicationContext, isRelease ? "platform_server_url" : "platform_server_url_sn");
		// PAY_URL and the two pages are fixed when this runs. The getters below read sBaseUrl on
		// each call, so they follow a later switch, and before the first one they return "null/…".
		PAY_URL = sBaseUrl + "/pay";
		// channel is appended as given, without URL encoding.
		TERMSOFUSE = sBaseUrl + "/page/terms?channel=" + channel;
		PRIVACYPOLICY = sBaseUrl + "/page/privacy?channel=" + channel;
	}

	/**
	 * All four client ids return the same APPID.
	 */
	public static int getBindAppId() {
		return APPID;
	}

	public static int getAuthClientId() {
		return APPID;
	}

	public static int getRegClientId() {
		return APPID;
	}

	public static int getPaymentGameId() {
		return APPID;
	}

	public static String getLoginUrl() {
		return sBaseUrl + "/user/login";
	}

	public static String getGuestLoginUrl() {
		return sBaseUrl + "/user/guest-login";
	}

	public static String getBindUrl() {
		return sBaseUrl + "/user/bind";
	}

	public static String getLogoutUrl() {
		return sBaseUrl + "/user/logout";
	}

	public static String getRegRegurl() {
		return sBaseUrl + "/user/register";
	}

	public static String getCheckUserInfoUrl() {
		return sBaseUrl + "/user/check";
	}

	/**
	 * The OAuth URLs end in "?" so callers append the query straight after.
	 */
	public static String getAuthCodeUrl() {
		return sBaseUrl + "/oauth/code?";
	}

	public static String getAuthTokenUrl() {
		return sBaseUrl + "/oauth/token?";
	}

	public static String getAuthUserInfoUrl() {
		return sBaseUrl + "/oauth/userinfo?";
	}

	public static String getAuthCodeRedirectUrl() {
		return sBaseUrl + "/oauth/callback";
	}

	public static String getGameInfoUrl() {
		return sBaseUrl + "/game/info";
	}

	public static String getOpenServiceUrl() {
		return sBaseUrl + "/game/servers";
	}

	public static String getSinglaOpenServiceUrl() {
		return sBaseUrl + "/game/server";
	}

	public static String getTestUsers() {
		return sBaseUrl + "/game/test-users";
	}

	public static String getAdvertisementsUrl() {
		return sBaseUrl + "/adv/";
	}

	public static String getPaymentIndexUrl() {
		return sBaseUrl + "/payment";
	}

	/**
	 * This URL is not built on sBaseUrl. It is whatever UPLOAD_EVENT_URL holds, and null until it
	 * is set.
	 */
	public static String getReportDataUrl() {
		return UPLOAD_EVENT_URL;
	}

	public static String getUploadUrl() {
		return sBaseUrl + "/upload";
	}

	public static String getGDUrl() {
		return sBaseUrl + "/page/faq";
	}

	public static String getGDInUrl() {
		return sBaseUrl + "/page/faq/ask";
	}

	public static String getPWBackUrl() {
		// This reads CHANNEL_ID at call time, whereas the terms and privacy pages use the channel
		// passed to switchEnvironment.
		return sBaseUrl + "/page/password?channel=" + CHANNEL_ID;
	}
}
