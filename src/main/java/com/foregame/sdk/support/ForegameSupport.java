package com.foregame.sdk.support;

import com.cyvonor.mutantbox.intf.IActivityCallback;

/**
 * The bridge between the game's scripts and the platform SDK. The game's activity forwards its
 * lifecycle calls to m once the SDK has been started.
 */
public class ForegameSupport {
    /** The started SDK client; null until the game starts the SDK. */
    public static IActivityCallback m;
}
