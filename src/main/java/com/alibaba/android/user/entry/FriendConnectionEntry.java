/*
 * Maps one row of tb_friend_connection, at most one per uid through its unique index. Each row
 * holds a shareMobile value and a deprecated mobile column. clear() returns an instance to its
 * unset state so it can be reused.
 */
package com.alibaba.android.user.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = FriendConnectionEntry.TABLE_NAME)
public class FriendConnectionEntry extends BaseTableEntry {
    /**
     * When a patch is registered for a method id, the call goes through ipc$dispatch instead of
     * running the method body.
     */
    private static transient IpChange $ipChange;

    public static final String TABLE_NAME = "tb_friend_connection";
    public static final String NAME_UID = "uid";
    @Deprecated
    public static final String NAME_MOBILE = "mobile";
    public static final String NAME_SHARE_MOBILE = "shareMobile";

    @DBColumn(name = NAME_UID,sort = 1, nullable = false, uniqueIndexName = "idx_tb_friend_connection_uid:1")
    public long uid;

    /**
     * The sort values fix column order: mobile is 2 and shareMobile is 3, even though shareMobile
     * is declared first.
     */
    @DBColumn(name = NAME_SHARE_MOBILE,sort = 3)
    public int shareMobile;

    @Deprecated
    @DBColumn(name = NAME_MOBILE,sort = 2)
    public String mobile;

    /**
     * Resets every field to its Java default, the deprecated mobile included.
     */
    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64777")) {
            change.ipc$dispatch("64777", new Object[]{this});
            return;
        }
        this.uid = 0;
        this.mobile = null;
        this.shareMobile = 0;
    }
}
