/*
 * Stores offline log items in table "tb_seer_temp_log" of database "seer_temp_db" through the
 * manager held by the base class. get reads up to a given number of rows and turns each into a
 * pooled OfflineLogItem via OfflineTableEntry, while insert writes a whole batch inside one
 * transaction with a single compiled statement. The delete and row-count methods pass the table
 * name to helpers in the base class. Failures are reported to monitorDbOperation and
 * traceLogDbError with operation code 0 for insert and 1 for query.
 */
package com.calteno.open.seer.monitor.offline.db;

import android.database.Cursor;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.calteno.open.seer.base.db.BaseDatabase;
import com.calteno.open.seer.monitor.offline.model.OfflineLogItem;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.utmonitor.LoggerTracer;
import com.calteno.open.seer.utmonitor.UTMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineLogDb extends BaseDatabase<OfflineTableEntry> {

    /**
     * Removes the rows whose ids are in logIds, and does exactly what deleteLog does.
     */
    public int delete(List<Long> logIds) {
        return super.deleteLog(logIds, "tb_seer_temp_log");
    }

    public int deleteLog(List<Long> logIds) {
        return super.deleteLog(logIds, "tb_seer_temp_log");
    }

    /**
     * Passes count and the table name to the base class helper, as delete(int) also does.
     */
    public int deleteRows(int count) {
        return super.deleteRows(count, "tb_seer_temp_log");
    }

    public List<OfflineLogItem> get(int limit) {
        Cursor cursor = null;

        try {
            // Locale.US keeps the number in ASCII digits, so a limit of 50 gives "select * from
            // tb_seer_temp_log limit 50".
            String rawSql = String.format(
                    Locale.US, "select * from %s limit %d",
                    "tb_seer_temp_log", limit);

            cursor = mDbManager.queryRaw(getDatabaseName(), getEntryClass(), rawSql, null);
            // A null cursor yields null, while a query that matches no rows yields an empty list.
            if (cursor == null) {
                return null;
            }

            List<OfflineLogItem> list = new ArrayList<OfflineLogItem>();
            if (cursor.moveToFirst()) {
                do {
                    // Each row gets a fresh entry, and rows for which fromDbEntry returns null are
                    // left out of the list.
                    OfflineTableEntry entry = new OfflineTableEntry();
                    entry.fillWithCursor(cursor);
                    OfflineLogItem item = OfflineTableEntry.fromDbEntry(entry);
                    if (item != null) {
                        list.add(item);
                    }
                } while (cursor.moveToNext());
            }

            return list;
        } catch (Throwable e) {
            AssertUtil.fail(e);
            // 1: query operation
            monitorDbOperation(1, e.getMessage());
            traceLogDbError(1, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    protected Class<OfflineTableEntry> getEntryClass() {
        return OfflineTableEntry.class;
    }

    public int getTableRows() {
        return super.getTableRows("tb_seer_temp_log");
    }

    public int insert(final List<OfflineLogItem> items) {
        if (CollectionUtil.isEmpty(items)) {
            return 0;
        }
        // These are final holders so that the anonymous Runnable can update the count.
        final AtomicInteger insertCount = new AtomicInteger();
        // This default message is reported when the transaction reports failure without throwing.
        final String[] errorMessage = { "TransactionFail" };
        boolean result = false;
        try {
            result = mDbManager.execInTransaction(
                    getDatabaseName(),
                    new Runnable() {
                        @Override
                        public void run() {
                            SQLiteStatement st = null;
                            try {
                                // The statement is compiled once and reused for every item, with
                                // clearBindings resetting it between items, and the finally block
                                // closes it even if an execute throws.
                                st = mDbManager.compileStatement(
                                        getDatabaseName(),
                                        getEntryClass(),
                                        DatabaseUtils.getInsertStatement(
                                                getEntryClass(),
                                                "tb_seer_temp_log")
                                );
                                for (OfflineLogItem item : items) {
                                    OfflineTableEntry e = OfflineTableEntry.toDbEntry(item);
                                    e.bindArgs(st);
                                    st.execute();
                                    st.clearBindings();
                                    // The count rises only after execute returns, so it counts the
                                    // rows actually written inside the transaction.
                                    insertCount.incrementAndGet();
                                }
                            } finally {
                                closeSQLiteStatement(st);
                            }
                        }
                    }, null);
        } catch (Exception e) {
            errorMessage[0] = e.getMessage();
            // 0: insert operation
            traceLogDbError(0, e.getMessage());
            AssertUtil.fail(e);
        }

        // When the transaction does not report success, any partial count is discarded. For
        // example, with 5 items where the third throws, insertCount is 2 but 0 is returned.
        if (!result) {
            insertCount.set(0);
            monitorDbOperation(0, errorMessage[0]);
        }

        return insertCount.intValue();
    }

    @Override
    protected void monitorDbOperation(int operation, String message) {
        UTMonitor.monitorOfflineDbOperation(operation, message);
    }

    @Override
    protected void traceLogDbDelete() {
        LoggerTracer.traceOfflineLogDbDelete();
    }

    @Override
    protected void traceLogDbError(int operation, String message) {
        LoggerTracer.traceOfflineLogDbError(operation, message);
    }

    public int delete(int count) {
        return super.deleteRows(count, "tb_seer_temp_log");
    }

    @Override
    public String getDatabaseName() {
        return "seer_temp_db";
    }
}
