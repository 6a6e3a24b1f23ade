package com.up.ads.wrapper.icon;

/** An icon ad the remote config names (RemoteConfig's icon list). */
public class IconConfig {
}
