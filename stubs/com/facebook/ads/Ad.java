/*
 * Stand-in for the Facebook Audience Network SDK, which is not part of this tree: only the members
 * the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.facebook.ads;

/** An ad, as its listener's events name it. */
public interface Ad {
}
