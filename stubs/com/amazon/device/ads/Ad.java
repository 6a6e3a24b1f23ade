/*
 * Stand-in for the Amazon Mobile Ads SDK, which is not part of this tree: only the members the
 * project calls. A load answers on the main looper; a show runs open (expand), close (dismiss).
 */
package com.amazon.device.ads;

/** An ad, as its listener's events name it. */
public interface Ad {
}
