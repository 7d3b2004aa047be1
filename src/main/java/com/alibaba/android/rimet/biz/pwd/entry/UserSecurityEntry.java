package com.alibaba.android.rimet.biz.pwd.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * Security codes of one user (table tbusersecurity, one row per uid): the code of the privacy
 * passcode and of the screen-lock mode, both as made by PwdChecker.getSecurityCode.
 */
@DBTable(name = UserSecurityEntry.TABLE_NAME)
public class UserSecurityEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tbusersecurity";

    @DBColumn(name = ColumnName.NAME_UID, nullable = false, sort = 1, uniqueIndexName = "idx_usersecurity_uid:1")
    public long uid;

    @DBColumn(name = ColumnName.NAME_PASSCODE, sort = 2)
    public String passcode;

    @DBColumn(name = ColumnName.NAME_SCREEN_LOCK, sort = 3)
    public String screenLock;

    public static class ColumnName {
        public static final String NAME_UID = "uid";
        public static final String NAME_PASSCODE = "passcode";
        public static final String NAME_SCREEN_LOCK = "screenLock";
    }
}
