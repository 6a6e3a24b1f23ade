/*
 * Stand-in for the AdColony SDK, which is not part of this tree: only the members the project
 * calls. A request answers on the main looper; a show runs open, close.
 */
package com.adcolony.sdk;

/** The app's privacy settings, given at configure time. */
public class AdColonyAppOptions {
    String gdprConsentString;
    boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        gdprConsentString = consent;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }
}
