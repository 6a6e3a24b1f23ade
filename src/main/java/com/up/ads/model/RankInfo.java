package com.up.ads.model;

/** The ranks answer of the stats server. */
public class RankInfo {
    /**
     * Plain public fields with no defaults: each stays null until set.
     */
    public String data;
    public String rank;
}
