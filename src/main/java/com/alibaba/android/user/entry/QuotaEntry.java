/*
 * Stores one quota record per quotaType in tb_quota_entry and converts between that row and a
 * QuotaObject. Both converters return null for null input. They copy type, remaining, total,
 * update time, title, description, used and version, though the names differ: remains pairs with
 * remain and updateTime with lastTime. sequenceId is not read into the model, and toDBEntry always
 * writes 0 to it.
 */
package com.alibaba.android.user.entry;

import com.alibaba.android.dingtalk.userbase.model.QuotaObject;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = QuotaEntry.TABLE_NAME)
public class QuotaEntry extends BaseTableEntry {
    /**
     * When a patch is registered for a method id, the call is forwarded through ipc$dispatch and
     * skips the body.
     */
    private static transient IpChange $ipChange;

    public static final String TABLE_NAME = "tb_quota_entry";

    public static final String NAME_QUOTA_REMAIN = "quotaRemain";
    public static final String NAME_QUOTA_TOTAL = "quotaTotal";
    public static final String NAME_UPDATE_TIME = "update_time";
    public static final String NAME_QUOTA_TYPE = "quotaType";
    public static final String NAME_SEQ_ID = "sequence_id";
    public static final String NAME_QUOTA_TITLE = "quotaTitle";
    public static final String NAME_QUOTA_DESC = "quotaDesc";
    public static final String NAME_QUOTA_USED = "quotaUsed";
    public static final String NAME_QUOTA_VERSION = "quotaVersion";

    /**
     * The unique, non-null quotaType allows one row per quota type.
     */
    @DBColumn(name = NAME_QUOTA_TYPE, sort = 1, nullable = false, uniqueIndexName = "idx_tb_ding_sort_uids:1")
    public int quotaType;

    @DBColumn(name = NAME_QUOTA_REMAIN, sort = 2)
    public long remains;

    @DBColumn(name = NAME_QUOTA_TOTAL, sort = 3)
    public long total;

    @DBColumn(name = NAME_UPDATE_TIME, sort = 4)
    public long updateTime;

    @DBColumn(name = NAME_SEQ_ID, sort = 5)
    public long sequenceId;

    @DBColumn(name = NAME_QUOTA_TITLE, sort = 6)
    public String title;

    @DBColumn(name = NAME_QUOTA_DESC, sort = 7)
    public String desc;

    @DBColumn(name = NAME_QUOTA_USED, sort = 8)
    public long used;

    @DBColumn(name = NAME_QUOTA_VERSION, sort = 9)
    public int version;

    /**
     * Returns null for a null entry, after the patch check. sequenceId is not carried into the
     * model.
     */
    public static QuotaObject fromDBEntry(QuotaEntry entry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64920")) {
            return (QuotaObject) change.ipc$dispatch("64920", new Object[]{entry});
        }
        if (entry == null) {
            return null;
        }

        QuotaObject vo = new QuotaObject();
        vo.type = entry.quotaType;
        vo.remain = entry.remains;
        vo.total = entry.total;
        vo.lastTime = entry.updateTime;
        vo.title = entry.title;
        vo.desc = entry.desc;
        vo.used = entry.used;
        vo.version = entry.version;
        return vo;
    }

    /**
     * Returns null for a null vo. Every other column except sequenceId is copied from the model.
     */
    public static QuotaEntry toDBEntry(QuotaObject vo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64924")) {
            return (QuotaEntry) change.ipc$dispatch("64924", new Object[]{vo});
        }
        if (vo == null) {
            return null;
        }

        QuotaEntry entry = new QuotaEntry();
        entry.quotaType = vo.type;
        entry.remains = vo.remain;
        entry.total = vo.total;
        entry.updateTime = vo.lastTime;
        // sequenceId is not taken from vo, so every entry built here is written with 0.
        entry.sequenceId = 0;
        entry.title = vo.title;
        entry.desc = vo.desc;
        entry.used = vo.used;
        entry.version = vo.version;
        return entry;
    }
}
