/*
 * Regroups the flat row list of an FtsIndexQueryResult into one IndexQueryTableResult per table
 * name, each carrying the database name and the row ids as string primary keys. Rows are converted
 * with IndexQueryRowResult.fromFtsRowResult and bucketed in a HashMap, so tables come out in hash
 * order, not row order.
 */
package com.alibaba.android.searchengine.models;

import android.text.TextUtils;

import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexQueryResult {
    private static transient IpChange $ipChange;
    public List<IndexQueryTableResult> tableResults;

    public static IndexQueryResult fromFtsSearchResult(FtsIndexQueryResult result) {
        IndexQueryRowResult rowResult;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5757")) {
            return (IndexQueryResult) ipChange.ipc$dispatch("5757", new Object[]{result});
        } else if (result == null || result.rowResults == null) {
            return null;
        } else {
            // Keyed by table name. For example, rows (t1, 5), (t2, 7), (t1, 9) yield t1 with pkeys
            // ["5", "9"] and t2 with ["7"], keeping row order within each table.
            Map<String, IndexQueryTableResult> tables = new HashMap<>();
            String dbName = SearchEngineUtils.bytes2String(result.dbName);
            for (FtsIndexQueryRowResult col : result.rowResults) {
                if (!(col == null || (rowResult = IndexQueryRowResult.fromFtsRowResult(col)) == null)) {
                    IndexQueryTableResult tableResult = tables.get(rowResult.tableName);
                    if (tableResult == null) {
                        tableResult = new IndexQueryTableResult();
                        tableResult.dbName = dbName;
                        tableResult.tableName = rowResult.tableName;
                        tables.put(tableResult.tableName, tableResult);
                    }
                    if (tableResult.pkeys == null) {
                        tableResult.pkeys = new ArrayList();
                    }
                    tableResult.pkeys.add(String.valueOf(rowResult.rowid));
                }
            }
            // No usable rows, including an empty rowResults array, gives null rather than an empty
            // result, so callers must check for null.
            if (tables.size() <= 0) {
                return null;
            }
            IndexQueryResult queryResult = new IndexQueryResult();
            queryResult.tableResults = new ArrayList();
            for (Map.Entry<String, IndexQueryTableResult> entry : tables.entrySet()) {
                // A table result keyed by a null or empty table name is dropped here even though
                // its rows were grouped, so those rows never reach the caller.
                if (!(entry == null || TextUtils.isEmpty(entry.getKey()))) {
                    IndexQueryTableResult value = entry.getValue();
                    if (value != null) {
                        queryResult.tableResults.add(value);
                    }
                }
            }
            return queryResult;
        }
    }
}
