package com.alibaba.wukong.im.conversation;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.wukong.im.message.MessageEntry;

/**
 * One row of tblastmsg: the last message of each conversation, with the same columns as tbmsg
 * (so MessageDs reads and writes it like a message row) but one row per cid. The three indexed
 * columns are declared again here to hide tbmsg's index names.
 */
@DBTable(name = LastMessageEntry.TABLE_NAME)
public class LastMessageEntry extends MessageEntry {

    public static final String TABLE_NAME = "tblastmsg";

    @DBColumn(name = ColumnName.NAME_CID, nullable = false, sort = 1, uniqueIndexName = "idx_lastmsg_cid:1")
    public String cid;

    @DBColumn(name = ColumnName.NAME_MID, nullable = false, sort = 3)
    public long mid;

    @DBColumn(name = ColumnName.NAME_CREATEDAT, nullable = false, sort = 7)
    public long createdAt;

    @Override
    public void clear() {
        super.clear();
        cid = null;
        mid = 0;
        createdAt = 0;
    }
}
