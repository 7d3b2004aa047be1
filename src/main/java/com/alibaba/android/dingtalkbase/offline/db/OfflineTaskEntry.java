/*
 * Maps one tb_offline_task row for the bee table layer, holding a task's request data, retry
 * counters, timestamp and status. OfflineTaskDB fills it from cursors, binds it into insert
 * statements, and converts it to and from OfflineTaskInfo.
 */
package com.alibaba.android.dingtalkbase.offline.db;

import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = OfflineTaskEntry.TABLE_NAME)
public class OfflineTaskEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_offline_task";
    private static transient /* synthetic */ IpChange $ipChange;
    @DBColumn(name = ColumnName.NAME_DOMAIN, sort = 7)
    public String mDomain;
    @DBColumn(name = ColumnName.NAME_EXTRAS, sort = 4)
    public String mExtras;
    @DBColumn(name = ColumnName.NAME_HEADERS, sort = 3)
    public String mHeaders;
    /**
     * Because of the unique index, a second insert with the same key conflicts with the existing
     * row; the insert statement that OfflineTaskDB compiles decides how that resolves.
     */
    @DBColumn(name = ColumnName.NAME_KEY, nullable = false, sort = 1, uniqueIndexName = "idx_taskKey")
    public String mKey;
    @DBColumn(name = ColumnName.NAME_MAX_RETRY_TIME, sort = 10)
    public int mMaxRetryTime;
    @DBColumn(name = ColumnName.NAME_RETRY, sort = 5)
    public int mRetry;
    @DBColumn(name = ColumnName.NAME_RESULT_STORAGE_ID, sort = 8)
    public String mStorageId;
    /**
     * Indexed because getUnFinishedTask filters on this column together with time.
     */
    @DBColumn(indexName = "idx_taskStatus", name = ColumnName.NAME_TASK_STATUS, sort = 9)
    public int mTaskStatus;
    /**
     * Compared against a server-time bound in the stale RUNNING filter, and rewritten by both
     * update methods in OfflineTaskDB.
     */
    @DBColumn(name = ColumnName.NAME_TIME, sort = 6)
    public long mTime;
    @DBColumn(name = ColumnName.NAME_URL, nullable = false, sort = 2)
    public String mUrl;

    /**
     * These names have to match the strings OfflineTaskDB writes out literally in its SQL filters
     * and ContentValues.
     */
    public static class ColumnName {
        public static final String NAME_DOMAIN = "domain";
        public static final String NAME_EXTRAS = "extras";
        public static final String NAME_HEADERS = "headers";
        public static final String NAME_KEY = "key";
        public static final String NAME_MAX_RETRY_TIME = "max_retry_time";
        public static final String NAME_RESULT_STORAGE_ID = "result_storage_id";
        public static final String NAME_RETRY = "retry";
        public static final String NAME_TASK_STATUS = "task_status";
        public static final String NAME_TIME = "time";
        public static final String NAME_URL = "url";
    }

    /**
     * Resets the entry for reuse between cursor rows; the status goes back to RUNNING's value
     * rather than 0, so a cleared entry reads as a running task.
     */
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40692")) {
            ipChange.ipc$dispatch("40692", new Object[]{this});
            return;
        }
        this.mKey = null;
        this.mUrl = null;
        this.mHeaders = null;
        this.mExtras = null;
        this.mRetry = 0;
        this.mTime = 0;
        this.mDomain = null;
        this.mStorageId = null;
        this.mTaskStatus = OfflineTaskInfo.TaskStatus.RUNNING.getStatus();
        this.mMaxRetryTime = 0;
    }
}
