/*
 * Converts a ConfigureColumn's column name and tokenizer strings into byte arrays for native code,
 * returning null for a null input.
 */
package com.alibaba.android.searchengine.models;

import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FtsConfigureColumn {
    private static transient IpChange $ipChange;
    public byte[] column;
    public byte[] tokenizer;

    public static FtsConfigureColumn fromColumn(ConfigureColumn column) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5339")) {
            return (FtsConfigureColumn) ipChange.ipc$dispatch("5339", new Object[]{column});
        } else if (column == null) {
            return null;
        } else {
            FtsConfigureColumn conf = new FtsConfigureColumn();
            // Both fields go through SearchEngineUtils.string2Bytes, the same conversion the other
            // Fts model classes use for every string they hand to native code.
            conf.column = SearchEngineUtils.string2Bytes(column.column);
            conf.tokenizer = SearchEngineUtils.string2Bytes(column.tokenizer);
            return conf;
        }
    }
}
