/*
 * Persists event batches in a log database with a soft cap of 10000 rows, deletes rows by id and
 * serves queries by category. Every database call and every use of the duplicate filter runs as a
 * task on one single-thread executor, so they execute one at a time in submission order. rowCount
 * tracks the table size: it is loaded on the first save and adjusted after each insert, delete or
 * drop.
 */
package com.calteno.open.seer.store.repository;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.store.IStore;
import com.calteno.open.seer.store.interfaces.ILogDbChangeListener;
import com.calteno.open.seer.store.interfaces.LogDbChangeHandler;
import com.calteno.open.seer.store.repository.db.LogDb;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.DiskUtil;
import com.calteno.open.seer.util.Log;
import com.calteno.open.seer.util.ThreadPool;
import com.calteno.open.seer.utmonitor.LoggerTracer;
import com.calteno.open.seer.utmonitor.UTMonitor;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class StoreRepository {

    private final LogDb logDb;
    /**
     * Stays null until the first save loads it, so delete checks it before use.
     */
    private volatile AtomicInteger rowCount;
    private final ILogDbChangeListener dbChangeListener;
    private ExecutorService executor;
    private DuplicatedFilter duplicatedFilter;

    public StoreRepository(LogDbChangeHandler dbChangeListener) {
        this.dbChangeListener = dbChangeListener;
        this.duplicatedFilter = new DuplicatedFilter();
        this.logDb = new LogDb();
        executor = ThreadPool.createSingleThreadExecutor("store");
    }

    /**
     * Before an insert, asks deleteRows for 1000 rows per pass while stored rows plus the batch
     * exceed 10000, for at most three passes. For example, 9500 rows plus 800 items gives 10300,
     * so one pass runs. If the first check fails, count stays 0 because the increment is
     * short-circuited. Count reaches 4 only when three passes still leave the total too high, and
     * then the database is dropped.
     */
    private void trimToLimit(List<EventItem> eventItems) {
        if (rowCount == null) {
            synchronized (this) {
                if (rowCount == null) {
                    rowCount = new AtomicInteger(logDb.getTableRows());
                }
            }
        }
        int count = 0;
        while (rowCount.intValue() + eventItems.size() > 10000 && count++ < 3) {
            int deleteCount = logDb.deleteRows(1000);
            rowCount.addAndGet(-deleteCount);
            UTMonitor.monitorDbDiscard(deleteCount);
            LoggerTracer.traceLogDbDiscard(deleteCount);
        }
        //三次删除失败后删库保证能保存
        if (count > 3) {
            logDb.deleteDb();
            rowCount.set(0);
        }
    }

    /**
     * A negative deleteLog result is retried up to three more times. If all four attempts are
     * negative, the database is dropped and the count zeroed; a negative result never changes
     * rowCount.
     */
    public void delete(List<Long> ids) {
        Log.i("delete log:" + ids.size());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int deleteCount = logDb.deleteLog(ids);
                int times = 0;
                while (deleteCount < 0 && times++ < 3) {
                    deleteCount = logDb.deleteLog(ids);
                }
                if (times > 3) {
                    //大于3此删除失败，直接删库
                    logDb.deleteDb();
                    if (rowCount != null)
                        rowCount.set(0);
                }
                if (deleteCount > 0 && rowCount != null) {
                        rowCount.addAndGet(-deleteCount);
                    }
            }
        });
    }

    /**
     * Limits outside 20..10000 become 10000, so 5 becomes 10000. Rows already handed out are
     * filtered away, and the callback runs on the executor thread and may receive null.
     */
    public void queryLogs(LogCategory category, IStore.IQueryCallback callback, int limitCount) {
        final int limit = isCountInRange(limitCount) ? limitCount : 10000;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<EventItem> eventItems = logDb.getLog(category.level, limit);
                if (eventItems != null) {
                    Log.d(" before filter:" + eventItems.size());
                    duplicatedFilter.removeDuplicates(eventItems);
                    Log.d(" after filter:" + eventItems.size());
                }
                callback.onCallback(eventItems);
            }
        });
    }

    /**
     * Lets these ids be returned by later queries; queued so it stays ordered with them.
     */
    public void removeDuplicated(List<Long> ids) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                duplicatedFilter.forgetIds(ids);
            }
        });
    }

    /**
     * An empty batch returns before anything is queued, and no listener is called.
     */
    public void save(LogTriggerInfo info) {
        AssertUtil.mustNotNull(info);
        List<EventItem> content =  info.getContent();
        LogCategory category = info.logCategory;
        if (CollectionUtil.isEmpty(content)) {
            Log.i("onSave:empty");
            return;
        }
        Log.i("onSave:" + category + "|" + content.size());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // trimToLimit sets rowCount before it is used below. A non-positive insert result
                // is retried up to three more times; after four failures the database is dropped
                // and the batch reported as failed, otherwise the listener gets saveLog's result.
                if (!DiskUtil.isDiskFull()) {
                    trimToLimit(content);

                    int result = logDb.saveLog(content);
                    int count = 0;
                    while (result <= 0 && count++ < 3) {
                        result = logDb.saveLog(content);
                    }
                    if (result > 0) {
                        rowCount.addAndGet(result);
                    }
                    if (count > 3) {
                        LoggerTracer.traceLogDbError(0, "onSave insert failed over 3 times,drop table");
                        logDb.deleteDb();
                        rowCount.set(0);
                        dbChangeListener.onLogSaveFailed(info);
                    } else {
                        dbChangeListener.onLogCountChanged(category, result);
                    }
                } else {
                    LoggerTracer.traceLogDbError(0, "onSave disk is full:call onLogSaveFailed(items)");
                    UTMonitor.monitorDbOperation(0, "disk full");
                    //磁盘已满时，回调onLogSaveFailed交由上层处理。
                    dbChangeListener.onLogSaveFailed(info);
                }
            }
        });
    }

    private boolean isCountInRange(int count) {
        return 20 <= count && count <= 10000;
    }

}
