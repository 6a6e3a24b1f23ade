package com.up.channel;

/** The channel's settings: the zone the ads SDK found for this device. */
public class ChannelConfig {
    public static boolean sIsForeign = true;
}
