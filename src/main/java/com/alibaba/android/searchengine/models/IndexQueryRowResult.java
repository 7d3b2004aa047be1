/*
 * Converts one native row result into Java strings: the table name and each non-null column value
 * are decoded with bytes2String, and the row id is copied as is.
 */
package com.alibaba.android.searchengine.models;

import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class IndexQueryRowResult {
    private static transient IpChange $ipChange;
    public List<String> colResults;
    public long rowid;
    public String tableName;

    public static IndexQueryRowResult fromFtsRowResult(FtsIndexQueryRowResult result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5906")) {
            return (IndexQueryRowResult) ipChange.ipc$dispatch("5906", new Object[]{result});
        } else if (result == null) {
            return null;
        } else {
            IndexQueryRowResult rowResult = new IndexQueryRowResult();
            rowResult.tableName = SearchEngineUtils.bytes2String(result.tableName);
            rowResult.rowid = result.rowid;
            // colResults stays null when the native row has none. Null column entries are skipped,
            // so the list can be shorter than the native array and its positions then no longer
            // line up with it.
            if (result.colResults != null) {
                rowResult.colResults = new ArrayList();
                for (byte[] bytes : result.colResults) {
                    if (bytes != null) {
                        rowResult.colResults.add(SearchEngineUtils.bytes2String(bytes));
                    }
                }
            }
            return rowResult;
        }
    }
}
