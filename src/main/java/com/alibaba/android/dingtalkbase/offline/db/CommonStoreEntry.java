/*
 * Maps one row of the tb_common_store table through the bee table annotations. Each row has a key
 * plus one column each for a string, int, long, float and double value, so a single key can carry
 * values of several types.
 */
package com.alibaba.android.dingtalkbase.offline.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = CommonStoreEntry.TABLE_NAME)
public class CommonStoreEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_common_store";
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Non-null and uniquely indexed, so at most one row exists per key.
     */
    @DBColumn(name = ColumnName.KEY_PRIMARY, nullable = false, sort = 1, uniqueIndexName = "idx_tb_common_save_value_key:1")
    public String mKey;
    @DBColumn(name = ColumnName.VALUE_DOUBLE, sort = 6)
    public double mDouble;
    @DBColumn(name = ColumnName.VALUE_FLOAT, sort = 5)
    public float mFloat;
    @DBColumn(name = ColumnName.VALUE_INT, sort = 3)
    public int mInt;
    @DBColumn(name = ColumnName.VALUE_LONG, sort = 4)
    public long mLong;
    @DBColumn(name = ColumnName.VALUE_STRING, sort = 2)
    public String mString;

    /**
     * Resets every field to its Java default so one instance can be reused across rows without
     * carrying values over.
     */
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40473")) {
            ipChange.ipc$dispatch("40473", new Object[]{this});
            return;
        }
        this.mKey = null;
        this.mString = null;
        this.mInt = 0;
        this.mLong = 0;
        this.mFloat = 0.0f;
        this.mDouble = 0.0d;
    }

    /**
     * These are the column names used by the annotations above; any query against this table has
     * to use the same strings.
     */
    public static class ColumnName {
        public static final String KEY_PRIMARY = "key_primary";
        public static final String VALUE_DOUBLE = "v_double";
        public static final String VALUE_FLOAT = "v_float";
        public static final String VALUE_INT = "v_int";
        public static final String VALUE_LONG = "v_long";
        public static final String VALUE_STRING = "v_string";
    }
}
