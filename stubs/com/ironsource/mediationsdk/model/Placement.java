/*
 * Stand-in for the ironSource SDK (demand-only mode), which is not part of this tree: only the
 * members the project calls. A load answers on the main looper; a show runs open, (reward,) close.
 */
package com.ironsource.mediationsdk.model;

/** The placement a rewarded video was shown under; the code only passes it on. */
public class Placement {
    /**
     * Not readable here; the real placement gives getPlacementName().
     */
    final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
