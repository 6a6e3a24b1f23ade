package com.up.ads.tool.down;

/** One file to download: from url to savepath, with its expected size and md5 when known. */
public class ResQuest {
    public String url;
    public String savepath;
    public String md5;
    public long fileSize;
    /**
     * How many tries this file has had; nothing in this class changes it.
     */
    public int retryTimes;
    public DownQueue.DownCallback processCallback;
}
