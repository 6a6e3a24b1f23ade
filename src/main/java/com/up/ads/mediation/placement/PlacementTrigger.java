package com.up.ads.mediation.placement;

/** When a placement's ads may show: its trigger id, and the delay after the SDK's init. */
public class PlacementTrigger {
    private final String triggerId;
    private final long delay;

    /**
     * Both values are kept as given, with no check of a null id or a negative delay.
     */
    public PlacementTrigger(String triggerId, long delay) {
        this.triggerId = triggerId;
        this.delay = delay;
    }

    /** Milliseconds after the SDK's init before the placement shows an ad. */
    public long getDelay() {
        return delay;
    }

    public String getTriggerId() {
        return triggerId;
    }
}
