package com.alibaba.android.user.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * Row of a friend request received but not handled yet: who sent it (uid, nick, avatar) and the
 * message they wrote.
 */
@DBTable(name = TmpFriendRequestEntry.TABLE_NAME)
public class TmpFriendRequestEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_tmp_friend_request";
    public static final String NAME_UID = "uid";
    public static final String NAME_NICK = "nick";
    public static final String NAME_ICON_MEDIA_ID = "iconMediaId";
    public static final String NAME_REMARK = "remark";

    @DBColumn(name = NAME_UID, sort = 1, nullable = false, uniqueIndexName = "idx_tb_tmp_friend_request_uid:1")
    public long uid;

    @DBColumn(name = NAME_NICK, sort = 2)
    public String nick;

    @DBColumn(name = NAME_ICON_MEDIA_ID, sort = 3)
    public String iconMediaId;

    @DBColumn(name = NAME_REMARK, sort = 4)
    public String remark;
}
