/*
 * Converts a ConfigureTable into byte-array fields for native code. It copies tablePriority as is,
 * turns each non-null column into an FtsConfigureColumn, and returns null for a null table.
 */
package com.alibaba.android.searchengine.models;

import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FtsConfigureTable {
    private static transient IpChange $ipChange;
    public byte[] bizType;
    public FtsConfigureColumn[] columns;
    public byte[] shardingTablePrefix;
    public byte[] shardingTableRule;
    public byte[] tableName;
    public int tablePriority;
    public byte[] tableVersion;

    public static FtsConfigureTable fromTable(ConfigureTable table) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5481")) {
            return (FtsConfigureTable) ipChange.ipc$dispatch("5481", new Object[]{table});
        } else if (table == null) {
            return null;
        } else {
            FtsConfigureTable conf = new FtsConfigureTable();
            // Each string field, including the sharding prefix and rule, is converted separately
            // with string2Bytes; a field not assigned here stays null in the native form.
            conf.tableVersion = SearchEngineUtils.string2Bytes(table.tableVersion);
            conf.tablePriority = table.tablePriority;
            conf.bizType = SearchEngineUtils.string2Bytes(table.bizType);
            conf.tableName = SearchEngineUtils.string2Bytes(table.tableName);
            conf.shardingTablePrefix = SearchEngineUtils.string2Bytes(table.shardingTablePrefix);
            conf.shardingTableRule = SearchEngineUtils.string2Bytes(table.shardingTableRule);
            if (table.columns != null) {
                // The array is sized to table.columns.size(), and index counts only non-null
                // columns, so nulls in the list become null slots at the end. For example, three
                // columns with one null give two entries followed by null.
                conf.columns = new FtsConfigureColumn[table.columns.size()];
                int index = 0;
                for (ConfigureColumn column : table.columns) {
                    if (column != null) {
                        conf.columns[index] = FtsConfigureColumn.fromColumn(column);
                        index++;
                    }
                }
            }
            return conf;
        }
    }
}
