/*
 * Base for one database of BaseTableEntry rows managed through DBManager. Subclasses supply the
 * database name, the entry class and two reporting hooks. It offers whole-database deletion with a
 * file-level fallback, deletion by id list, deletion of a limited number of rows, and row
 * counting. Failures go to both monitorDbOperation and traceLogDbError with a code: 1 for
 * counting, 2 for row deletes and 3 for database deletion.
 */
package com.calteno.open.seer.base.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

public abstract class BaseDatabase<T extends BaseTableEntry> {
    protected DBManager mDbManager;

    protected BaseDatabase() {
        mDbManager = DBManager.getInstance();
    }

    public abstract String getDatabaseName();

    protected abstract Class<T> getEntryClass();

    protected abstract void monitorDbOperation(int sql, String errorMsg);

    protected abstract void traceLogDbError(int type, String errorMsg);

    protected abstract void traceLogDbDelete();

    public void closeSQLiteStatement(SQLiteStatement sqLiteStatement) {
        if (sqLiteStatement != null) {
            sqLiteStatement.close();
        }
    }

    /**
     * Tries DBManager.deleteDatabase first. Any miss falls through to a direct file delete: an
     * empty path, a missing file, a false result or an exception. Code 3 is reported only if that
     * fallback also fails. errMsg stays empty unless the first attempt threw.
     */
    public void deleteDb() {
        boolean deleteSucc = false;
        String errMsg = "";
        try {
            String dbPath = mDbManager.getPath(getDatabaseName());
            if (!TextUtils.isEmpty(dbPath)) {
                File dbFile = new File(dbPath);
                if (dbFile.exists()) {
                    deleteSucc = mDbManager.deleteDatabase(dbFile);
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            errMsg = e.getMessage();
        }
        if (deleteSucc) {
            traceLogDbDelete();
        } else if (!deleteDbFile()) {
            monitorDbOperation(3, errMsg);
            traceLogDbError(3, errMsg);
        }
    }

    /**
     * Returns false when the file is absent or on any exception, including a null application
     * context.
     */
    private boolean deleteDbFile() {
        try {
            File dbFile = SeerEnvironment.sApplicationContext.getDatabasePath(getDatabaseName());
            if (dbFile != null && dbFile.exists()) {
                return dbFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds an IN list from the ids, e.g. [3, 7, 9] becomes "(3,7,9)", and deletes the matching
     * _id rows. Returns 0 for a null or empty list without touching the database. Otherwise it
     * returns the deleted count, or -1 after reporting code 2.
     */
    protected int deleteLog(List<Long> idList, String table) {
        int deleteRes = 0;
        if (CollectionUtil.isEmpty(idList)) {
            return deleteRes;
        }

        StringBuilder sb = new StringBuilder("(");
        int n = idList.size();
        for (int i = 0; i < n; i++) {
            sb.append(idList.get(i));
            if (i < n - 1) {
                sb.append(",");
            }
        }
        sb.append(")");

        try {
            deleteRes = mDbManager.delete(getDatabaseName(), getEntryClass(), table, "_id in " + sb, null);
        } catch (Exception e) {
            deleteRes = -1;
            AssertUtil.fail(e);
            monitorDbOperation(2, e.getMessage());
            traceLogDbError(2, e.getMessage());
        }
        return deleteRes;
    }

    /**
     * Deletes the rows picked by a "limit delCount" subquery that has no ORDER BY, so SQLite
     * chooses which rows go. Returns 0 on failure, unlike deleteLog's -1.
     */
    protected int deleteRows(int delCount, String table) {
        try {
            return mDbManager.delete(getDatabaseName(), getEntryClass(), table, Sql.buildLimitSubquery(delCount, table), null);
        } catch (Exception e) {
            AssertUtil.fail(e);
            monitorDbOperation(2, e.getMessage());
            traceLogDbError(2, e.getMessage());
            return 0;
        }
    }

    /**
     * Reads the single count(_id) value. A null or empty cursor and any failure both yield 0, and
     * a failure also reports code 1. The finally block closes the cursor on every path.
     */
    protected int getTableRows(String table) {
        Cursor cursor = null;
        try {
            cursor = mDbManager.queryRaw(getDatabaseName(), getEntryClass(), Sql.buildCountQuery(table), null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            AssertUtil.fail(e);
            monitorDbOperation(1, e.getMessage());
            traceLogDbError(1, e.getMessage());
            return 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * The table name and count are formatted straight into the SQL text. For example,
     * buildLimitSubquery(50, "log") gives " _id in(select _id from log limit 50)".
     */
    public static class Sql {
        private Sql() {
        }

        private static String buildLimitSubquery(int delCount, String table) {
            // Locale.US keeps %d digits ASCII whatever the device locale is.
            return String.format(Locale.US, " %s in(select %s from %s limit %d)", "_id", "_id", table, delCount);
        }

        private static String buildCountQuery(String table) {
            return String.format(Locale.getDefault(), "select count(%s) from %s", "_id", table);
        }
    }
}
