/*
 * Stand-in for the AppLovin SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, close.
 */
package com.applovin.sdk;

/** A loaded ad of a zone (or of no zone). */
public interface AppLovinAd {
    String getZoneId();
}
