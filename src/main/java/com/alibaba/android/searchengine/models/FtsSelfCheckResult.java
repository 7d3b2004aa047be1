package com.alibaba.android.searchengine.models;

/**
 * Native self-check result of one indexed table: the rowid range checked, row counts in the
 * business table and in the index, and the batch-sync state.
 */
public class FtsSelfCheckResult {
    public long bizCnt;
    public byte[] bizTblName;
    public byte[] bizTypeName;
    public long ftsCnt;
    public long rowidEnd;
    public long rowidStart;
    public byte[] tblBatchSync;
}
