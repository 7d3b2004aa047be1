package com.alibaba.android.searchengine.models;

/**
 * Filled by the native ftsQuery: the database queried and one entry per hit row.
 */
public class FtsIndexQueryResult {
    public byte[] dbName;
    public FtsIndexQueryRowResult[] rowResults;
}
