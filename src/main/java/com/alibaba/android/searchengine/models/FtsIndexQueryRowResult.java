package com.alibaba.android.searchengine.models;

/**
 * One native hit row: its table, rowid and the requested column values in bytes.
 */
public class FtsIndexQueryRowResult {
    public byte[][] colResults;
    public long rowid;
    public byte[] tableName;
}
