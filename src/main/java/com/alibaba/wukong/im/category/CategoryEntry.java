/*
 * Declares the tb_category table for the bee DB layer. Each annotated field is a column whose sort
 * value fixes its position, and ColumnName holds the names CategoryDs uses in where clauses and
 * ContentValues.
 */
package com.alibaba.wukong.im.category;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * Category info table
 */
@DBTable(name = CategoryEntry.TABLE_NAME)
public class CategoryEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_category";

    @DBColumn(sort = 1, name = ColumnName.CATEGORY_ID, nullable = false, uniqueIndexName = "idx_category_id:1")
    public long categoryId;

    @DBColumn(sort = 2, name = ColumnName.TITLE)
    public String title;

    @DBColumn(sort = 3, name = ColumnName.CREATE_TIME)
    public long createTime;

    @DBColumn(sort = 4, name = ColumnName.MODIFIED_TIME)
    public long modifiedTime;

    @DBColumn(sort = 5, name = ColumnName.SORT_INDEX)
    public int index;

    /**
     * Kept as an int because CategoryDs stores the boolean as 1 or 0 and reads only 1 as true.
     */
    @DBColumn(sort = 6, name = ColumnName.TOO_LONG_2_SYNC)
    public int tooLong2Sync;

    public static class ColumnName {
        public static final String CATEGORY_ID = "category_id";
        public static final String TITLE = "title";
        public static final String CREATE_TIME = "create_time";
        public static final String MODIFIED_TIME = "modified_time";
        public static final String SORT_INDEX = "sort_index";
        public static final String TOO_LONG_2_SYNC = "too_long_2_sync";
    }
}
