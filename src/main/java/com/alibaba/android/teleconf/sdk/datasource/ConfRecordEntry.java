/*
 * Maps one record row of the table named by TABLE_NAME to public fields, with each field bound to
 * a column through DBColumn, whose sort value fixes the column position. The NAME_ constants give
 * the column names for building queries, and ALL_COLUMNS lists them for projections.
 */
package com.alibaba.android.teleconf.sdk.datasource;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = ConfRecordEntry.TABLE_NAME)
public class ConfRecordEntry extends BaseTableEntry {
    public static transient volatile IpChange $ipChange;
    public static final String NAME_DETAIL_ID = "detail_id";

    public static final String NAME_ENTRY_TYPE = "entry_type";

    public static final String NAME_IKEY = "ikey";

    public static final String NAME_LAST_TIME = "last_time";

    public static final String NAME_NOANSWER_COUNT = "noanswer_count";

    // 所属者，uid
    public static final String NAME_OWNER_UID = "ownerid";

    public static final String NAME_TARGET_NICKS = "target_nicks";

    public static final String NAME_TARGET_NUMBER = "target_number";

    public static final String NAME_TARGET_TITLE = "target_title";

    public static final String NAME_TARGET_UIDS = "target_uids";

    /**
     * Leads with "_id", then follows the columns in their sort order from 1 to 8.
     */
    public static final String[] ALL_COLUMNS = {
            "_id", NAME_OWNER_UID, NAME_IKEY, NAME_TARGET_NUMBER, NAME_TARGET_NICKS, NAME_TARGET_TITLE, NAME_TARGET_UIDS,
            NAME_NOANSWER_COUNT, NAME_LAST_TIME};
    public static final String TABLE_NAME = "tbconfrecord";

    /**
     * ikey and ownerUid are the only columns declared non-nullable.
     */
    @DBColumn(name = NAME_IKEY, sort = 2, nullable = false)
    public String ikey;

    /**
     * The last_time column is held as a String in a field named lastBeginTime.
     */
    @DBColumn(name = NAME_LAST_TIME, sort = 8)
    public String lastBeginTime;

    @DBColumn(name = NAME_NOANSWER_COUNT, sort = 7)
    public int noAnswerCount;

    @DBColumn(name = NAME_OWNER_UID, sort = 1, nullable = false)
    public long ownerUid;

    @DBColumn(name = NAME_TARGET_NICKS, sort = 4)
    public String targetNicks;

    @DBColumn(name = NAME_TARGET_NUMBER, sort = 3)
    public String targetNumber;

    @DBColumn(name = NAME_TARGET_TITLE, sort = 5)
    public String targetTitle;

    @DBColumn(name = NAME_TARGET_UIDS, sort = 6)
    public String targetUids;

    /**
     * The field id is stored in the detail_id column, not in "_id".
     */
    @DBColumn(name = NAME_DETAIL_ID, sort = 9)
    public long id;

    @DBColumn(name = NAME_ENTRY_TYPE, sort = 10)
    public int type;
}
