/*
 * Declares the tbfollow table through annotations: four non-null long columns whose sort values
 * set the column order that FollowDB.fromCursor reads by position.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = FollowEntry.TABLE_NAME)
public class FollowEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tbfollow";

    /**
     * The unique index allows at most one row per openId, which lets FollowDB's replace act as an
     * insert-or-update.
     */
    @DBColumn(name = ColumnName.NAME_OPENID, sort = 1, uniqueIndexName = "idx_follow_openId:1", nullable = false)
    public long   openId;

    @DBColumn(name = ColumnName.NAME_STATUS, sort = 2, nullable = false)
    public long   status;

    @DBColumn(name = ColumnName.NAME_TAG, sort = 3, nullable = false)
    public long   tag;

    @DBColumn(name = ColumnName.NAME_LAST_MODIFY, sort = 4, nullable = false)
    public long   lastModify;

    /**
     * Resets status to -1 while the other fields go back to 0.
     */
    public void clear() {
        openId = 0;
        status = -1;
        tag = 0;
        lastModify = 0;
    }

    public static class ColumnName {
        public static final String NAME_OPENID      = "openId";
        public static final String NAME_STATUS      = "status";
        public static final String NAME_TAG         = "tag";
        public static final String NAME_LAST_MODIFY = "lastModify";
    }
}
