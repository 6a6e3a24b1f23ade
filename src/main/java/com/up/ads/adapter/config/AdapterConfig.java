package com.up.ads.adapter.config;

/** A network module the remote config names: up to three files, each with its size and md5. */
public class AdapterConfig {
    /**
     * An absent url or md5 is read as empty, and an absent size as 0.
     */
    public String firstUrl, secondUrl, thirdUrl;
    public String firstMd5, secondMd5, thirdMd5;
    public long firstSize, secondSize, thirdSize;
}
