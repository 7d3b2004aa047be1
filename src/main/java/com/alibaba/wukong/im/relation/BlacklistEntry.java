/*
 * Defines the blacklist table row: open id, status and last-modified time. A unique index on open
 * id keeps at most one row per user. BlacklistDB reuses a single instance as a binding holder and
 * calls clear between items.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = BlacklistEntry.TABLE_NAME)
public class BlacklistEntry extends BaseTableEntry {
    /**
     * The unique index is what lets queryByOpenId limit itself to one row.
     */
    @DBColumn(name = ColumnName.NAME_OPENID, nullable = false, sort = 1, uniqueIndexName = "idx_blacklist_openId:1")
    public long openId;
    @DBColumn(name = ColumnName.NAME_STATUS, nullable = false, sort = 2)
    public long status;
    @DBColumn(name = ColumnName.NAME_LAST_MODIFY, nullable = false, sort = 3)
    public long lastModify;

    public void clear() {
        openId = 0;
        status = -1;
        lastModify = 0;
    }

    public static final String TABLE_NAME = "tbblacklist";

    public static class ColumnName {
        public final static String NAME_OPENID = "openId";
        public final static String NAME_STATUS = "status";
        public final static String NAME_LAST_MODIFY = "lastModify";
    }
}
