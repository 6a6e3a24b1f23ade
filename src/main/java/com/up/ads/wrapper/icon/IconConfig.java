package com.up.ads.wrapper.icon;

/**
 * An icon ad the remote config names (RemoteConfig's icon list): its image, a file of the config
 * archive, its title and the page a click opens.
 */
public class IconConfig {
    /**
     * A path relative to CacheFiles' unzip folder.
     */
    public String image;
    public String title;
    public String url;
}
