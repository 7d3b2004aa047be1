/*
 * Describes one row of table tbwkconf for the bee table annotations: three string columns, where
 * the non-null name carries a unique index and the non-null type an ordinary index.
 */
package com.alibaba.wukong.im.base;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = WKConfEntry.TABLE_NAME)
public class WKConfEntry implements TableEntry {
    public static final String TABLE_NAME = "tbwkconf";

    public static class ColumnName {
        /**
         * Column name for wukong configure name
         */
        public static final String NAME = "name";

        /**
         * Column name for wukong configure value
         */
        public static final String VALUE = "val";

        /**
         * Column name for wukong configure type
         */
        public static final String TYPE = "type";
    }

    /**
     * The sort values 1 to 3 line up with the positional reads in WKConfDB.queryByType.
     */
    @DBColumn(name = ColumnName.NAME, sort = 1, nullable = false, uniqueIndexName = "idx_wkconf_name:1")
    public String name;

    @DBColumn(name = ColumnName.VALUE, sort = 2)
    public String value;

    @DBColumn(name = ColumnName.TYPE, sort = 3, nullable = false, indexName = "idx_wkconf_type")
    public String type;

    /**
     * Nulls all three fields, leaving name and type unset although their columns are non-nullable.
     */
    public void clear() {
        type = null;
        name = null;
        value = null;
    }
}
