/*
 * Converts check results from the FTS layer into plain Java objects. The name fields and
 * tblBatchSync go through SearchEngineUtils.bytes2String, and the rowid range and the two counts
 * are copied as they are. The list method calls the single-item method for each entry.
 */
package com.alibaba.android.searchengine.models;

import com.alibaba.android.searchengine.utils.SearchEngineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自检结果
 */
public class SelfCheckResult {

    public String bizTypeName;
    public String bizTblName;
    // rowid信息
    public long rowidStart;
    public long rowidEnd;
    public long bizCnt;
    public long ftsCnt;
    public String tblBatchSync;

    /**
     * Returns null for null input. Otherwise every field is filled, so a caller only needs to
     * check the result for null.
     */
    public static SelfCheckResult fromFtsSelfCheckResult(FtsSelfCheckResult result) {
        if (result == null) {
            return null;
        }

        SelfCheckResult selfCheckResult = new SelfCheckResult();
        selfCheckResult.bizTypeName = SearchEngineUtils.bytes2String(result.bizTypeName);
        selfCheckResult.bizTblName = SearchEngineUtils.bytes2String(result.bizTblName);
        selfCheckResult.rowidStart = result.rowidStart;
        selfCheckResult.rowidEnd = result.rowidEnd;
        selfCheckResult.bizCnt = result.bizCnt;
        selfCheckResult.ftsCnt = result.ftsCnt;
        selfCheckResult.tblBatchSync = SearchEngineUtils.bytes2String(result.tblBatchSync);

        return selfCheckResult;
    }

    /**
     * Never returns null. A null container or a null array gives an empty list. Null entries are
     * skipped, so an array of 3 with one null gives a list of 2, and the indexes may no longer
     * match the source array.
     */
    public static List<SelfCheckResult> fromFtsSelfCheckResults(FtsSelfCheckResults results) {
        List<SelfCheckResult> selfCheckResults = new ArrayList<SelfCheckResult>();
        if (results == null || results.ftsSelfCheckResults == null) {
            return selfCheckResults;
        }
        FtsSelfCheckResult[] ftsSelfCheckResults = results.ftsSelfCheckResults;
        for (FtsSelfCheckResult ftsSelfCheckResult : ftsSelfCheckResults) {
            if (ftsSelfCheckResult != null) {
                selfCheckResults.add(fromFtsSelfCheckResult(ftsSelfCheckResult));
            }
        }
        return selfCheckResults;
    }
}
