/*
 * Reads and writes the event log table through the bee DBManager singleton, using the row id as
 * the order of writing. Events go in through saveLog in one transaction and are read back for one
 * level at a time in id order by getLog. They are removed by id through deleteLog, or oldest first
 * through deleteRows. Every method catches any Throwable, logs it and returns 0, -1 or null
 * instead of throwing, so callers must check the result.
 */
package com.calteno.open.seer.store.repository.db;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.calteno.open.seer.store.repository.db.entry.ILogTableEntry;
import com.calteno.open.seer.store.repository.db.entry.LogTableEntry;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点日志表（bee 数据库 seer_db / tb_seer_log）。写操作失败时返回 -1，由上层重试或删表
 */
public class LogDb {

    private static final String TAG = "SeerLogDb";
    private static final String DB = ILogTableEntry.DATABASE_NAME;
    private static final String TABLE = ILogTableEntry.TABLE_NAME;
    private static final String ID = LogTableEntry._ID;

    private static DBManager db() {
        return DBManager.getInstance();
    }

    public int getTableRows() {
        Cursor cursor = null;
        try {
            cursor = db().queryRaw(DB, LogTableEntry.class, "SELECT COUNT(*) FROM " + TABLE, null);
            // A null cursor or an empty result counts as 0 rows, the same value a failure returns.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Throwable t) {
            Log.e(TAG, "count failed: " + t);
            return 0;
        } finally {
            // Closed in finally, so the cursor is released on the error path as well.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除最早写入的 count 条
     */
    public int deleteRows(int count) {
        try {
            // The subquery picks the count lowest ids, that is the earliest rows. SQLite reads a
            // negative LIMIT as no limit, so clamping count to 0 keeps a negative count from
            // deleting every row.
            return db().delete(DB, LogTableEntry.class, TABLE,
                    ID + " IN (SELECT " + ID + " FROM " + TABLE + " ORDER BY " + ID + " ASC LIMIT ?)",
                    new String[]{String.valueOf(Math.max(0, count))});
        } catch (Throwable t) {
            Log.e(TAG, "deleteRows failed: " + t);
            return -1;
        }
    }

    /**
     * 清空日志表
     */
    public void deleteDb() {
        try {
            // A null where clause deletes every row.
            db().delete(DB, LogTableEntry.class, TABLE, null, null);
        } catch (Throwable t) {
            Log.e(TAG, "clear table failed, clear db: " + t);
            try {
                // When even the plain delete fails, the whole database is cleared instead; a
                // failure there is only logged.
                db().clearDb(DB);
            } catch (Throwable e) {
                Log.e(TAG, "clearDb failed: " + e);
            }
        }
    }

    public int deleteLog(@Nullable List<Long> ids) {
        // A null or empty list returns 0 without touching the database.
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        // One placeholder per id, with the ids passed as bound arguments. For example, ids [7, 9]
        // give "ID IN (?,?)" with the args {"7", "9"}.
        StringBuilder where = new StringBuilder(ID).append(" IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        where.append(')');
        try {
            return db().delete(DB, LogTableEntry.class, TABLE, where.toString(), args);
        } catch (Throwable t) {
            Log.e(TAG, "deleteLog failed: " + t);
            return -1;
        }
    }

    /**
     * 在一个事务中写入；返回写入条数，失败返回 -1
     */
    public int saveLog(@Nullable List<EventItem> items) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        SQLiteStatement statement = null;
        boolean inTransaction = false;
        try {
            db().beginTransaction(DB);
            // Set only after beginTransaction succeeds, so finally ends a transaction only when
            // one was opened.
            inTransaction = true;
            // One compiled insert statement is reused for all items. The bindings are cleared
            // before each row so no value carries over from the previous item.
            statement = db().compileStatement(DB, LogTableEntry.class,
                    DatabaseUtils.getInsertStatement(LogTableEntry.class, TABLE));
            int count = 0;
            for (EventItem item : items) {
                // Null items and items without a category are skipped and not counted.
                if (item == null || item.category == null) {
                    continue;
                }
                statement.clearBindings();
                LogTableEntry.toDBEntry(item).bindArgs(statement);
                // A negative insert result is not counted, so the return value can be smaller than
                // the number of items.
                if (statement.executeInsert() >= 0) {
                    count++;
                }
            }
            // Marked successful only after the loop. An exception skips this line, so
            // endTransaction rolls back every row and -1 is returned.
            db().setTransactionSuccessful(DB);
            return count;
        } catch (Throwable t) {
            Log.e(TAG, "saveLog failed: " + t);
            return -1;
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (inTransaction) {
                try {
                    db().endTransaction(DB);
                } catch (Throwable t) {
                    Log.e(TAG, "endTransaction failed: " + t);
                }
            }
        }
    }

    /**
     * 按写入顺序取某个级别的最多 limit 条；出错返回 null
     */
    @Nullable
    public List<EventItem> getLog(long level, int limit) {
        Cursor cursor = null;
        try {
            // Rows of one level, oldest id first, at most limit rows. Math.max(1, limit) turns a
            // limit of 0 or less into a read of one row.
            cursor = db().query(DB, LogTableEntry.class, TABLE, null, ILogTableEntry.COLUMN_LEVEL + " = ?",
                    new String[]{String.valueOf(level)}, ID + " ASC", String.valueOf(Math.max(1, limit)));
            List<EventItem> result = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                LogTableEntry entry = new LogTableEntry();
                // Each row fills a fresh entry, which is then converted back into an EventItem.
                entry.fillWithCursor(cursor);
                result.add(LogTableEntry.fromDBEntry(entry));
            }
            // An empty list means no rows matched; null means the query failed.
            return result;
        } catch (Throwable t) {
            Log.e(TAG, "getLog failed: " + t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
