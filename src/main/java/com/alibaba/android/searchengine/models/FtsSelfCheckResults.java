package com.alibaba.android.searchengine.models;

/**
 * Filled by the native ftsSelfCheckStart with one entry per indexed table.
 */
public class FtsSelfCheckResults {
    public FtsSelfCheckResult[] ftsSelfCheckResults;
}
