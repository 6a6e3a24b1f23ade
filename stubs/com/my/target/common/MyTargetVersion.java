/*
 * Stand-in for the myTarget SDK, which is not part of this tree: only the members the project
 * calls. A load answers on the main looper; a show runs open, (video completed,) close.
 */
package com.my.target.common;

/** The SDK's version, in the field "e" that the ad detector reads by name. */
public final class MyTargetVersion {
    static final String e = "5.6.3";

    private MyTargetVersion() {}
}
