/*
 * Reports Google Ads conversions for app activation and registration through
 * AdWordsConversionReporter, using the application context and conversion id held in Constant.
 * Callers share one object from getInstances(), which creates it on first use.
 */
package com.cyvonor.mutantbox.events;

import android.content.Context;

import com.cyvonor.mutantbox.constant.Constant;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class GoogleAdWordsConversionEvents {

    private static GoogleAdWordsConversionEvents appEvents;

    private GoogleAdWordsConversionEvents() {

    }

    public static GoogleAdWordsConversionEvents getInstances() {
        if (appEvents == null) {
            appEvents = new GoogleAdWordsConversionEvents();
        }
        return appEvents;
    }

    //激活应用
    public void logEventActivatedApp() {
        Context context = Constant.applicationContext;
        String conversionId = Constant.GG_AD_CODE;
        String label = "YOUR_ACTIVATION_CONVERSION_LABEL";
        // The conversion value is passed as text, here zero.
        String value = "0.00";
        // Not repeatable, so the reporter counts the activation conversion once rather than on
        // every call.
        boolean isRepeatable = false;
        AdWordsConversionReporter.reportWithConversionId(context, conversionId, label, value, isRepeatable);
    }

    //注册成功
    public void logEventCompletedRegistration() {
        Context context = Constant.applicationContext;
        String conversionId = Constant.GG_AD_CODE;
        String label = "YOUR_REGISTRATION_CONVERSION_LABEL";
        String value = "0.00";
        // Repeatable, so each registration call reports its own conversion.
        boolean isRepeatable = true;
        AdWordsConversionReporter.reportWithConversionId(context, conversionId, label, value, isRepeatable);
    }

    //应用内购买，购买成功
    public void logEventPurchased(String price) {
    }
}
