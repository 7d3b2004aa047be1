/*
 * Converts a DBConfigure into its native form: the database name as bytes, and each non-null table
 * mapped by FtsConfigureTable.fromTable. It forms the middle level between FtsConfigure and
 * FtsConfigureTable.
 */
package com.alibaba.android.searchengine.models;

import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FtsDBConfigure {
    private static transient IpChange $ipChange;
    public byte[] dbName;
    public FtsConfigureTable[] tables;

    public static FtsDBConfigure fromDBConfigure(DBConfigure configure) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5561")) {
            return (FtsDBConfigure) ipChange.ipc$dispatch("5561", new Object[]{configure});
        } else if (configure == null) {
            return null;
        } else {
            FtsDBConfigure conf = new FtsDBConfigure();
            conf.dbName = SearchEngineUtils.string2Bytes(configure.dbName);
            if (configure.tables != null) {
                // Same compaction as the other converters: nulls are skipped, index advances only
                // on a copy, and the array keeps the full list length. For example, [t1, null]
                // gives [T1, null]. A null tables list leaves tables null.
                conf.tables = new FtsConfigureTable[configure.tables.size()];
                int index = 0;
                for (ConfigureTable table : configure.tables) {
                    if (table != null) {
                        conf.tables[index] = FtsConfigureTable.fromTable(table);
                        index++;
                    }
                }
            }
            return conf;
        }
    }
}
