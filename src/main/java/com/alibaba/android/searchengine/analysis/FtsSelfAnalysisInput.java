package com.alibaba.android.searchengine.analysis;

/**
 * Input of the native self-analysis: the database and index (biz type) to analyse and the query
 * text whose tokenising and matching is explained in the returned report.
 */
public class FtsSelfAnalysisInput {
    public byte[] dbName;
    public byte[] bizType;
    public byte[] query;
}
