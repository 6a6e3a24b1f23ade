package com.up.ads.config;

import com.up.ads.adapter.common.AdType;

/** A placement as the loader reports it: its kind of ad and its slot id. */
public class AdSlot {
    private final AdType adType;
    private final String slotId;

    /**
     * Both values are fixed here; either may be null as passed.
     */
    public AdSlot(AdType adType, String slotId) {
        this.adType = adType;
        this.slotId = slotId;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }
}
