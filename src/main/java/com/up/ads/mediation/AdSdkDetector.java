/*
 * Decides at runtime which third-party ad network SDKs are present and reports their versions.
 * Each isXInstalled check asks TaskScheduler.isClassAvailable about one or more class names held
 * in AbTestKeys, and some checks build on others, so Facebook needs the Facebook core classes and
 * Vungle needs the Vungle adapter class. matchesAdapterFile and isAdapterInstalled map a file name
 * or a network name onto those checks. getAdapterVersion calls isAdapterInstalled first, then
 * reads the version from the SDK's own static method or, through readStaticField, from a static
 * field found by reflection. The class holds no state, so each call asks TaskScheduler again.
 */
package com.up.ads.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.amazon.device.ads.AdRegistration;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.unity3d.ads.UnityAds;
import com.up.ads.adapter.common.AdNetwork;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.strings.AbTestKeys;

import java.lang.reflect.Field;

import jp.maio.sdk.android.MaioAds;

public class AdSdkDetector {
    /**
     * Returns true when the file name matches a network's file key and that network's classes are
     * present. A matching name whose classes are missing falls through to the later checks, and to
     * false if nothing else matches. Facebook core, the Facebook exo player jar and the Vungle
     * adapter need an exact name, while the others only need to contain their key. A null fileName
     * throws NullPointerException at the first contains.
     */
    public static boolean matchesAdapterFile(String fileName) {
        if (fileName.contains(AbTestKeys.ADCOLONY_FILE_NAME) && isAdColonyInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.APPLOVIN_FILE_NAME) && isAppLovinInstalled()) {
            return true;
        }
        if (fileName.equals(AbTestKeys.FACEBOOK_CORE_FILE_NAME) && isFacebookCoreInstalled()) {
            return true;
        }
        if (fileName.equals("dex_facebook_exo_player.jar") && isFacebookExoPlayerInstalled()) {
            return true;
        }
        if (fileName.equals(AbTestKeys.VUNGLE_ADAPTER_FILE_NAME) && isVungleAdapterInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.UNITY_FILE_NAME) && isUnityInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.VUNGLE_FILE_NAME) && isVungleInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.CHARTBOOST_FILE_NAME) && isChartboostInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.PLAYABLEADS_FILE_NAME) && isPlayableAdsInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.IRONSOURCE_FILE_NAME) && isIronSourceInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.VK_FILE_NAME) && isVkInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.MAIO_FILE_NAME) && isMaioInstalled()) {
            return true;
        }
        if (fileName.contains(AbTestKeys.NEND_FILE_NAME) && isNendInstalled()) {
            return true;
        }
        // Amazon is the last check, so its result is the answer for any name that passed no
        // earlier check.
        return fileName.contains(AbTestKeys.AMAZON_FILE_NAME) && isAmazonInstalled();
    }

    /**
     * All four AdMob classes must be found, so one missing class is enough to report AdMob absent.
     */
    public static boolean isAdMobInstalled() {
        // every class is looked up, even after one is missing
        boolean firstFound = TaskScheduler.isClassAvailable(AbTestKeys.ADMOB_CLASS_1);
        boolean secondFound = TaskScheduler.isClassAvailable(AbTestKeys.ADMOB_CLASS_2);
        boolean thirdFound = TaskScheduler.isClassAvailable(AbTestKeys.ADMOB_CLASS_3);
        boolean fourthFound = TaskScheduler.isClassAvailable(AbTestKeys.ADMOB_CLASS_4);
        return firstFound && secondFound && thirdFound && fourthFound;
    }

    /**
     * The new-AdMob class is looked up first, and the four base AdMob classes are checked only
     * when it is found, so the new variant never reports installed without the base set.
     */
    public static boolean isAdMobNewInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.ADMOB_NEW_CLASS) && isAdMobInstalled();
    }

    /**
     * As with AdMob, all four core classes must be found; matchesAdapterFile also uses this check
     * for the exact core file name.
     */
    public static boolean isFacebookCoreInstalled() {
        // every class is looked up, even after one is missing
        boolean firstFound = TaskScheduler.isClassAvailable(AbTestKeys.FACEBOOK_CORE_CLASS_1);
        boolean secondFound = TaskScheduler.isClassAvailable(AbTestKeys.FACEBOOK_CORE_CLASS_2);
        boolean thirdFound = TaskScheduler.isClassAvailable(AbTestKeys.FACEBOOK_CORE_CLASS_3);
        boolean fourthFound = TaskScheduler.isClassAvailable(AbTestKeys.FACEBOOK_CORE_CLASS_4);
        return firstFound && secondFound && thirdFound && fourthFound;
    }

    /**
     * Requires the Facebook core classes in addition to the Facebook class, so removing
     * Facebook core makes Facebook report as not installed.
     */
    public static boolean isFacebookInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.FACEBOOK_CLASS) && isFacebookCoreInstalled();
    }

    /**
     * Vungle needs both its SDK class and the adapter class, so a missing adapter also hides the
     * SDK, while matchesAdapterFile can still match the adapter file alone through
     * isVungleAdapterInstalled.
     */
    public static boolean isVungleInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.VUNGLE_CLASS) && isVungleAdapterInstalled();
    }

    public static boolean isAdColonyInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.ADCOLONY_CLASS);
    }

    public static boolean isUnityInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.UNITY_CLASS);
    }

    public static boolean isAppLovinInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.APPLOVIN_CLASS);
    }

    /**
     * Both classes must be found; the second is looked up only when the first is.
     */
    public static boolean isPlayableAdsInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.PLAYABLEADS_CLASS_1) && TaskScheduler.isClassAvailable(AbTestKeys.PLAYABLEADS_CLASS_2);
    }

    /**
     * Same two-class rule as isPlayableAdsInstalled, applied to the inner variant's classes.
     */
    public static boolean isPlayableAdsInnerInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.PLAYABLEADS_INNER_CLASS_1) && TaskScheduler.isClassAvailable(AbTestKeys.PLAYABLEADS_INNER_CLASS_2);
    }

    public static boolean isChartboostInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.CHARTBOOST_CLASS);
    }

    /**
     * Helium backs the CHARTBOOST_N network name in isAdapterInstalled, separate from the classic
     * Chartboost check.
     */
    public static boolean isHeliumInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.HELIUM_CLASS);
    }

    public static boolean isIronSourceInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.IRONSOURCE_CLASS);
    }

    public static boolean isVkInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.VK_CLASS);
    }

    public static boolean isMaioInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.MAIO_CLASS);
    }

    public static boolean isNendInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.NEND_CLASS);
    }

    public static boolean isVungleAdapterInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.VUNGLE_ADAPTER_CLASS);
    }

    public static boolean isFacebookExoPlayerInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.FACEBOOK_EXO_PLAYER_CLASS);
    }

    public static boolean isAmazonInstalled() {
        return TaskScheduler.isClassAvailable(AbTestKeys.AMAZON_CLASS);
    }

    /**
     * Maps a network name to its detection check and returns true at the first branch whose name
     * matches and whose check passes. A name that matches no branch, or whose classes are missing,
     * yields false. Names are compared with equals, so they must match AdNetwork's getName
     * exactly, and a null name throws NullPointerException.
     */
    public static boolean isAdapterInstalled(String networkName) {
        if (networkName.equals(AdNetwork.ADMOB.getName())
                && isAdMobInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.ADMOB_NEW.getName())
                && isAdMobNewInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.ADCOLONY.getName())
                && isAdColonyInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.VUNGLE.getName())
                && isVungleInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.UNITY.getName())
                && isUnityInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.APPLOVIN.getName())
                && isAppLovinInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.CHARTBOOST.getName())
                && isChartboostInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.CHARTBOOST_N.getName())
                && isHeliumInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.PLAYABLEADS.getName())
                && isPlayableAdsInstalled()) {
            return true;
        }
        // Facebook counts as installed only when both its own class and the four Facebook core
        // classes are present.
        if (networkName.equals(AdNetwork.FACEBOOK.getName())
                && isFacebookInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.IRONSOURCE.getName())
                && isIronSourceInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.VK.getName())
                && isVkInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.PLAYABLEADS_INNER.getName())
                && isPlayableAdsInnerInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.MAIO.getName())
                && isMaioInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.NEND.getName())
                && isNendInstalled()) {
            return true;
        }
        // INNER needs no class check and always counts as installed, so getAdapterVersion always
        // reaches its version branch for it.
        if (networkName.equals(AdNetwork.INNER.getName())) {
            return true;
        }
        // The _R variants reuse their base network's check, so they report the same presence as
        // ADMOB, FACEBOOK and IRONSOURCE.
        if (networkName.equals(AdNetwork.ADMOB_R.getName())
                && isAdMobInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.FACEBOOK_R.getName())
                && isFacebookInstalled()) {
            return true;
        }
        if (networkName.equals(AdNetwork.IRONSOURCE_R.getName())
                && isIronSourceInstalled()) {
            return true;
        }
        return networkName.equals(AdNetwork.AMAZON.getName())
                && isAmazonInstalled();
    }

    /**
     * Returns "ver. " plus the SDK version, or "N/A" when the adapter is not installed, the
     * version is null or empty, or a lookup throws. For example, INNER always passes
     * isAdapterInstalled and gets "ver. 3008.1", while NEND sets an empty version and ends as
     * "N/A".
     */
    public static String getAdapterVersion(final Context context, final String networkName) {
        String networkVersion = "";

        if (!isAdapterInstalled(networkName)) {
            return "N/A";
        }
        // Catching Throwable also covers linkage errors such as NoClassDefFoundError if a direct
        // SDK call fails despite the class check; networkVersion then stays empty and the result
        // becomes "N/A".
        try {
            // Starts as "N/A", so a name that no branch below matches would come out as "ver. N/A"
            // rather than "N/A".
            String sdkVersion = "N/A";
            if (networkName.equals(AdNetwork.ADMOB.getName()) || networkName.equals(AdNetwork.ADMOB_NEW.getName()) || networkName.equals(AdNetwork.ADMOB_R.getName())) {
                sdkVersion = MobileAds.getVersionString();
            }
            if (networkName.equals(AdNetwork.ADCOLONY.getName())) {
                sdkVersion = AdColony.getSDKVersion();
            }
            if (networkName.equals(AdNetwork.UNITY.getName())) {
                sdkVersion = UnityAds.getVersion();
            }
            if (networkName.equals(AdNetwork.VUNGLE.getName())) {
                // Vungle, AppLovin, PlayableAds, Facebook and VK get their version from a static
                // field read by reflection instead of a direct call; a failed read gives "".
                sdkVersion = readStaticField(AbTestKeys.VUNGLE_VERSION_CLASS, AbTestKeys.VERSION_FIELD);
            }
            if (networkName.equals(AdNetwork.APPLOVIN.getName())) {
                sdkVersion = readStaticField(AbTestKeys.APPLOVIN_VERSION_CLASS, AbTestKeys.APPLOVIN_VERSION_FIELD);
            }
            if (networkName.equals(AdNetwork.CHARTBOOST.getName())) {
                sdkVersion = Chartboost.getSDKVersion();
            }
            if (networkName.equals(AdNetwork.CHARTBOOST_N.getName())) {
                sdkVersion = HeliumSdk.getVersion();
            }
            if (networkName.equals(AdNetwork.PLAYABLEADS.getName())) {
                sdkVersion = readStaticField(AbTestKeys.PLAYABLEADS_VERSION_CLASS, AbTestKeys.VERSION_FIELD);
            }
            if (networkName.equals(AdNetwork.FACEBOOK.getName()) || networkName.equals(AdNetwork.FACEBOOK_R.getName())) {
                // The suffix is appended even when the field read returned "", giving "ver. -bid"
                // or "ver. -nobid" instead of "N/A". With a field value X and the bidding class
                // present, the result is "ver. X-bid".
                sdkVersion = readStaticField(AbTestKeys.FACEBOOK_VERSION_CLASS, AbTestKeys.VERSION_FIELD);
                if (TaskScheduler.isClassAvailable("com.facebook.bidding.FBAdBidRequest")) {
                    sdkVersion += "-bid";
                } else {
                    sdkVersion += "-nobid";
                }
            }
            if (networkName.equals(AdNetwork.IRONSOURCE.getName()) || networkName.equals(AdNetwork.IRONSOURCE_R.getName())) {
                sdkVersion = IronSourceUtils.getSDKVersion();
            }
            if (networkName.equals(AdNetwork.VK.getName())) {
                // VK reads the field named "e" instead of AbTestKeys.VERSION_FIELD.
                sdkVersion = readStaticField(AbTestKeys.VK_VERSION_CLASS, "e");
            }
            if (networkName.equals(AdNetwork.PLAYABLEADS_INNER.getName())) {
                sdkVersion = readStaticField(AbTestKeys.PLAYABLEADS_VERSION_CLASS, AbTestKeys.VERSION_FIELD);
            }
            if (networkName.equals(AdNetwork.MAIO.getName())) {
                sdkVersion = MaioAds.getSdkVersion();
            }
            if (networkName.equals(AdNetwork.NEND.getName())) {
                sdkVersion = "";
            }
            if (networkName.equals(AdNetwork.INNER.getName())) {
                sdkVersion = "3008.1";
            }
            if (networkName.equals(AdNetwork.APPLOVIN.getName())) {
                sdkVersion = readStaticField(AbTestKeys.APPLOVIN_VERSION_CLASS, AbTestKeys.APPLOVIN_VERSION_FIELD);
            }
            // Amazon writes its version straight into networkVersion, and every other name copies
            // sdkVersion; the copy happens only if no earlier call threw.
            if (networkName.equals(AdNetwork.AMAZON.getName())) {
                networkVersion = AdRegistration.getVersion();
            } else {
                networkVersion = sdkVersion;
            }
        } catch (Throwable e) {
        }
        // TextUtils.isEmpty treats null and "" alike, so a null from an SDK method, the NEND
        // branch or an exception before the copy all lead to "N/A".
        if (!TextUtils.isEmpty(networkVersion)) {
            return "ver. " + networkVersion;
        }
        return "N/A";
    }

    // Reads a static field through reflection; empty string on any failure
    private static String readStaticField(String className, String fieldName) {
        try {
            Class cls = Class.forName(className);
            // getDeclaredField finds only fields declared on this class itself, not inherited
            // ones, and setAccessible lets private fields be read.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The argument to get is ignored for a static field. A non-static field or a null
            // value makes this throw, and the catch turns that into "".
            return field.get(cls).toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
