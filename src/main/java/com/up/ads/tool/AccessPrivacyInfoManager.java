package com.up.ads.tool;

import android.content.Context;

import com.up.ads.core.constants.AdsConstantKeys;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.core.util.ReportManager;
import com.up.channel.UpAnalysis;

/** The user's answer to the privacy notice, as stored, and what it allows. */
public class AccessPrivacyInfoManager {
    /** The stored answers, by ordinal: unknown (nothing stored yet) comes first. */
    public enum UPAccessPrivacyInfoStatusEnum {
        /**
         * Stored as the ordinal, so reordering or inserting values changes what stored answers
         * mean.
         */
        UPAccessPrivacyInfoStatusUnkown,
        UPAccessPrivacyInfoStatusAccepted,
        UPAccessPrivacyInfoStatusDefined;

        public static UPAccessPrivacyInfoStatusEnum valueOf(int ordinal) {
            UPAccessPrivacyInfoStatusEnum[] all = values();
            // Negative or out-of-range stored values read as unknown.
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : UPAccessPrivacyInfoStatusUnkown;
        }
    }

    private static UPAccessPrivacyInfoStatusEnum status(Context context) {
        return UPAccessPrivacyInfoStatusEnum.valueOf(PreferenceStore.getInt(context, AdsConstantKeys.KEY_ACCESS_PRIVACY_INFO_STATUS));
    }

    /** Applies the stored answer: a declined notice keeps the user's ids out of reports. */
    public static void init(Context context) {
        // Only the Defined answer acts here; Accepted and Unkown leave reporting as it is.
        if (status(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            ReportManager.onPrivacyDefined();
            UpAnalysis.disableAccessPrivacyInformation();
        }
    }

    /** The notice is to be shown to a user in the European Union who has not answered yet. */
    public static boolean isPrivacyInfoNeedAsk(Context context) {
        // With GDPR_REQUIRED unset nothing is asked, even when no answer is stored.
        return PreferenceStore.getBoolean(context, AdsConstantKeys.GDPR_REQUIRED)
                && status(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown;
    }

    public static boolean isPrivacyInfoAccepted(Context context) {
        // Unknown is not accepted: with no answer stored this is false.
        return status(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted;
    }
}
