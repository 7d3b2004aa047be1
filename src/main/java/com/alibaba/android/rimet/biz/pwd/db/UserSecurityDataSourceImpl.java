/*
 * Reads and writes one row of per-user security data in the "tbusersecurity" table, using the
 * inherited database manager. getByUid looks up a row by uid and fills an entry from it. setEntry
 * writes the whole entry with a replace statement inside a transaction, so writing the same key
 * again overwrites the row instead of adding one. Both methods catch their own exceptions: a
 * failed read returns null and a failed write returns 0.
 */
package com.alibaba.android.rimet.biz.pwd.db;

import android.database.Cursor;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.rimet.biz.pwd.entry.UserSecurityEntry;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;

import java.util.concurrent.atomic.AtomicInteger;

public class UserSecurityDataSourceImpl extends AbsDataSource implements UserSecurityDataSource {

    @Override
    public UserSecurityEntry getByUid(long uid) {
        // Stays null when uid is zero or negative, when no row matches, or when the query throws,
        // so callers must treat null as "no stored entry".
        UserSecurityEntry retValue = null;
        if (uid <= 0) {
            return retValue;
        }
        Cursor cursor = null;
        try {
            cursor = mDBManager.query(getDatabaseName(),
                    UserSecurityEntry.class,
                    "tbusersecurity",
                    BaseTableEntry.getColumnNames(UserSecurityEntry.class),
                    "uid = ? ",
                    new String[]{String.valueOf(uid)},
                    null,
                    null);
            // Only the first matching row is read; any further rows for the same uid are ignored.
            if (cursor != null && cursor.moveToNext()) {
                retValue = new UserSecurityEntry();
                retValue.fillWithCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when the query or filling the entry
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return retValue;
    }

    @Override
    public int setEntry(final UserSecurityEntry entry) {
        if (entry == null) {
            return 0;
        }
        // The AtomicInteger gives the anonymous Runnable a counter it can change and the outer
        // method can read after execInTransaction returns. The result is 1 when the replace ran
        // and 0 when compiling, binding or executing threw.
        final AtomicInteger succeededCnt = new AtomicInteger(0);
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public void run() {
                SQLiteStatement statement = null;
                try {
                    statement = mDBManager.compileStatement(getDatabaseName(),
                            UserSecurityEntry.class,
                            DatabaseUtils.getReplaceStatement(UserSecurityEntry.class,
                                    "tbusersecurity"));
                    entry.bindArgs(statement);
                    statement.execute();
                    statement.clearBindings();
                    succeededCnt.incrementAndGet();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeSQLiteStatement(statement);
                }
            }
        }, null);
        return succeededCnt.intValue();
    }
}
