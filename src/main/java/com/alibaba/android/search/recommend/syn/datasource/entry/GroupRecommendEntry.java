/*
 * Maps one row of the tb_group_intimacy table for the bee table layer, holding a cid with its
 * score and modify time; the unique index on cid lets an SQLite REPLACE overwrite the existing row
 * for the same cid.
 */
package com.alibaba.android.search.recommend.syn.datasource.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * The table name comes from TABLE_NAME, so renaming the table only needs that constant changed.
 */
@DBTable(name = GroupRecommendEntry.TABLE_NAME)
public class GroupRecommendEntry extends BaseTableEntry {

    /******************************业务相关属性*************************************************/
    @DBColumn(name = ColumnName.NAME_CID,
            nullable = false,
            sort = 1,
            uniqueIndexName = "idx_group_intimacy_cid:1")
    public String cid;

    @DBColumn(name = ColumnName.NAME_SCORE, sort = 2)
    public double score;

    /**
     * The column is non-null with default 0, so a row written without a modify time stores 0.
     */
    @DBColumn(name = ColumnName.NAME_MODIFYTIME, nullable = false, sort = 3, defaultValue = "0")
    public long modifyTime;

    public static final String TABLE_NAME = "tb_group_intimacy";

    public static class ColumnName {

        public static final String NAME_CID = "cid";

        public static final String NAME_SCORE = "score";

        public static final String NAME_MODIFYTIME = "modifyTime";

    }
}
