/*
 * Stand-in for the Amazon Mobile Ads SDK, which is not part of this tree: only the members the
 * project calls. A load answers on the main looper; a show runs open (expand), close (dismiss).
 */
package com.amazon.device.ads;

/** What a loaded ad is like; the code only passes it on. */
public class AdProperties {
}
