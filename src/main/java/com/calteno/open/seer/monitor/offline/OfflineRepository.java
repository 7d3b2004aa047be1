/*
 * Stores offline log items in OfflineLogDb, running saves and queries on the shared offline thread
 * and reporting back through IOfflineLogChangeListener. save trims the table so it stays within
 * 10000 rows and inserts with retries. On a full disk or repeated insert failure it drops nothing
 * silently: the items go back through onLogSaveFailed. queryLogs reads up to a limit of rows for a
 * callback, and delete removes rows by id on the calling thread. rowCount is an in-memory row
 * estimate, loaded from the table on the first save and adjusted by each insert, trim, delete and
 * drop.
 */
package com.calteno.open.seer.monitor.offline;

import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.monitor.offline.db.OfflineLogDb;
import com.calteno.open.seer.monitor.offline.interfacs.IDataCallback;
import com.calteno.open.seer.monitor.offline.model.OfflineLogItem;
import com.calteno.open.seer.monitor.thread.MonitorThread;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.DiskUtil;
import com.calteno.open.seer.util.Log;
import com.calteno.open.seer.utmonitor.LoggerTracer;
import com.calteno.open.seer.utmonitor.UTMonitor;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 离线日志入库仓库
 */
public class OfflineRepository {
    public static final String TAG = "OfflineRepository";

    /**
     * Saves and queries share one offline executor, the same one OfflineLogManager posts to.
     */
    private final ExecutorService executor;
    private final OfflineLogDb logDb;

    /**
     * 表行数，dirty
     */
    private volatile AtomicInteger rowCount;
    /**
     * 数据库最大行数，超过该行则覆盖
     */
    private static final int MAX_TABLE_ROWS = 10000;
    /**
     * 日志删除的数量
     */
    private static final int MAX_TABLE_ROWS_DELETE_USER = 1000;
    /**
     * 数据库失败重试次数
     */
    private static final int MAX_TABLE_SAVE_RETRY_COUNT = 3;
    /**
     * 默认查询的上报条数
     */
    private int queryLimit = 500;

    /**
     * Receives each insert result and each failed batch.
     */
    private IOfflineLogChangeListener changeListener;

    public OfflineRepository(IOfflineLogChangeListener changeListener) {
        logDb = new OfflineLogDb();
        this.changeListener = changeListener;
        executor = MonitorThread.OFFLINE_THREAD;
    }

    /**
     * Uses the current queryLimit, which is 500 unless a valid value was set.
     */
    public void queryLogs(final IDataCallback<List<OfflineLogItem>> callback) {
        queryLogs(callback, queryLimit);
    }

    /**
     * 日志入库,会进行修剪保证数据库日志不超过最大限制
     *
     * @param items 离线日志项
     */
    public void save(final List<OfflineLogItem> items) {
        //数据校验
        AssertUtil.mustNotNull(items);
        // Null fails the assertion first; an empty list is only logged and ignored.
        if (CollectionUtil.isEmpty(items)) {
            Log.i(TAG, "onSave:empty");
            return;
        }
        if (SeerEnvironment.sDebug) {
            Log.d(TAG, "onSave size:" + items.size());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // When the disk is full nothing is written, and the listener gets the intact items
                // back.
                if (DiskUtil.isDiskFull()) {
                    Log.i(TAG, "onSave disk is full:call onLogSaveFailed(items)");
                    UTMonitor.monitorOfflineDbOperation(0, "disk full");
                    changeListener.onLogSaveFailed(items);
                    return;
                }
                // Trimming happens before the insert so that the table plus this batch fits within
                // the row cap.
                trimToLimit(items);
                int count = logDb.insert(items);
                int retry = 0;
                //每轮计数加2，连续失败时共插入3次后删除表
                while (count <= 0 && retry++ < MAX_TABLE_SAVE_RETRY_COUNT) {
                    count = logDb.insert(items);
                    retry++;
                }
                // rowCount is non-null here because trimToLimit has just initialised it.
                if (count > 0) {
                    rowCount.addAndGet(count);
                }
                // After three failed inserts the whole database is dropped, the counter is reset
                // to match, and the items go back to the listener for direct commit.
                if (count <= 0) {
                    Log.i(TAG, "onSave insert failed over 3 times,drop table");
                    logDb.deleteDb();
                    rowCount.set(0);
                    changeListener.onLogSaveFailed(items);
                    return;
                }
                // Items are released only after a successful insert, so a failed batch reaches
                // onLogSaveFailed still usable.
                for (OfflineLogItem item : items) {
                    item.release();
                }
                changeListener.onLogCountChanged(count);
            }
        });
    }

    /**
     * Accepts 100 to 2000 inclusive.
     */
    private boolean isQueryLimitValid(int limit) {
        if (100 > limit || limit > 2000) {
            return false;
        }
        return true;
    }

    public void queryLogs(final IDataCallback<List<OfflineLogItem>> callback, int limit) {
        if (!isQueryLimitValid(limit)) {
            // An out-of-range limit falls back to 500 instead of being rejected.
            limit = 500;
        }
        final int finalLimit = limit;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the executor thread with whatever the read returns, which
                // may be empty.
                List<OfflineLogItem> items = logDb.get(finalLimit);
                callback.onDataCallback(items);
            }
        });
    }

    /**
     * An out-of-range value is ignored, and the previous limit stays.
     */
    public void setQueryLimit(int queryLimit) {
        if (isQueryLimitValid(queryLimit)) {
            this.queryLimit = queryLimit;
        }
    }

    /**
     * Initialises rowCount from the table's row count once, under double-checked locking, and then
     * deletes in steps of 1000 rows while the rows plus the batch exceed 10000. For example, 9800
     * rows plus 500 items gives 10300, so one deletion leaves 8800 and 9300 fits. The counter
     * passes 3 only if the rows still exceed the cap after three deletions, and then the table is
     * dropped.
     */
    private void trimToLimit(List<OfflineLogItem> items) {
        if (rowCount == null) {
            synchronized (this) {
                if (rowCount == null) {
                    rowCount = new AtomicInteger(logDb.getTableRows());
                }
            }
        }
        int deletedCount = 0;
        // Because of the &&, deletedCount is incremented only while the cap is exceeded, so it
        // reaches 4 only when a fourth deletion would be needed.
        while (rowCount.intValue() + items.size() > MAX_TABLE_ROWS && deletedCount++ < 3) {
            int count = logDb.deleteRows(MAX_TABLE_ROWS_DELETE_USER);
            rowCount.addAndGet(-count);
            //离线删除统计
            UTMonitor.monitorOfflineDbDiscard(count);
            LoggerTracer.traceOfflineLogDbDiscard(count);
        }
        //超过3次，删除表
        if (deletedCount > 3) {
            logDb.deleteDb();
            rowCount.set(0);
        }
    }

    /**
     * A negative count marks failure and is retried up to three more times, four attempts in all,
     * before the database is dropped. A count of zero leaves rowCount unchanged, and rowCount
     * stays null until the first save, hence the null checks.
     */
    public void delete(List<Long> ids) {
        Log.i(TAG, "delete log:" + ids.size());
        int count = logDb.deleteLog(ids);
        int retry = 0;
        //失败重试操作
        while (count < 0 && retry < 3) {
            count = logDb.deleteLog(ids);
            retry++;
        }
        if (count < 0) {
            logDb.deleteDb();
            //删除表进行计数重置
            if (rowCount != null) {
                rowCount.set(0);
            }
        }
        if (count > 0 && rowCount != null) {
            rowCount.addAndGet(-count);
        }
    }
}
