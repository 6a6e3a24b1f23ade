/*
 * Stand-in for the myTarget SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (video completed,) close.
 */
package com.my.target.common;

public class MyTargetPrivacy {
    private static Boolean userConsent;

    /**
     * Only stored here; the real SDK applies it to ad requests.
     */
    public static void setUserConsent(boolean consent) { userConsent = consent; }
}
