/*
 * Converts an IndexQuery into the form Searcher.query passes to native code. The business type and
 * both conditions become byte arrays, the flags and limits are copied, and the three column lists
 * become arrays of byte arrays. Null or empty column names are dropped, with the same
 * trailing-null compaction for each list.
 */
package com.alibaba.android.searchengine.models;

import android.text.TextUtils;

import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FtsIndexQuery {
    private static transient IpChange $ipChange;
    /**
     * asc, limitOffset, limitSize and relationType are package-private, so outside this package
     * they are set only through fromSearchQuery.
     */
    boolean asc;
    public byte[] bizType;
    public byte[] commonCondition;
    public byte[][] highLightColumns;
    int limitOffset;
    int limitSize;
    public byte[] matchCondition;
    public byte[][] orderByColumns;
    int relationType;
    public byte[][] returnColumns;

    public static FtsIndexQuery fromSearchQuery(IndexQuery query) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5662")) {
            return (FtsIndexQuery) ipChange.ipc$dispatch("5662", new Object[]{query});
        } else if (query == null) {
            return null;
        } else {
            FtsIndexQuery ftsQuery = new FtsIndexQuery();
            ftsQuery.bizType = SearchEngineUtils.string2Bytes(query.bizType);
            ftsQuery.matchCondition = SearchEngineUtils.string2Bytes(query.matchCondition);
            ftsQuery.commonCondition = SearchEngineUtils.string2Bytes(query.commonCondition);
            ftsQuery.asc = query.asc;
            ftsQuery.limitOffset = query.limitOffset;
            ftsQuery.limitSize = query.limitSize;
            ftsQuery.relationType = query.relationType;
            if (query.orderByColumns != null) {
                // Filled by index while skipping names for which TextUtils.isEmpty is true (null
                // or length 0). The array keeps its full length and unfilled slots stay null at
                // the end; for example, ["time", "", "id"] gives [time, id, null].
                ftsQuery.orderByColumns = new byte[query.orderByColumns.size()][];
                int index = 0;
                for (String order : query.orderByColumns) {
                    if (!TextUtils.isEmpty(order)) {
                        ftsQuery.orderByColumns[index] = SearchEngineUtils.string2Bytes(order);
                        index++;
                    }
                }
            }
            if (query.returnColumns != null) {
                // returnColumns arrives as an array, hence length instead of size(); its filtering
                // matches the other two lists.
                ftsQuery.returnColumns = new byte[query.returnColumns.length][];
                int index2 = 0;
                for (String column : query.returnColumns) {
                    if (!TextUtils.isEmpty(column)) {
                        ftsQuery.returnColumns[index2] = SearchEngineUtils.string2Bytes(column);
                        index2++;
                    }
                }
            }
            if (query.highLightColumns != null) {
                ftsQuery.highLightColumns = new byte[query.highLightColumns.size()][];
                int index3 = 0;
                for (String column2 : query.highLightColumns) {
                    if (!TextUtils.isEmpty(column2)) {
                        ftsQuery.highLightColumns[index3] = SearchEngineUtils.string2Bytes(column2);
                        index3++;
                    }
                }
            }
            return ftsQuery;
        }
    }
}
