/*
 * Stores and reads per-organization user names in the "tb_org_username" table, matching rows by
 * their oid and uid columns. Writes compile a REPLACE statement from OrgUserNameEntry and bind one
 * converted OrgUserNameObject at a time, either inside one execInTransaction call for a list or
 * directly for a single object. Reads select with WHERE_BY_OID_UID or with the IN clause from
 * SQL.buildInSql, fill an OrgUserNameEntry from each cursor row and convert it with
 * OrgUserNameObject.fromDBEntry. Every method first reads $ipChange and, when
 * AndroidInstantRuntime.support accepts that method's id, returns the result of ipc$dispatch
 * instead of running its body. Exceptions are printed and become zero counts or null results.
 */
package com.alibaba.android.user.datasource.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.user.datasource.OrgUserNameDataSource;
import com.alibaba.android.user.entry.OrgUserNameEntry;
import com.alibaba.android.user.model.OrgUserNameObject;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OrgUserNameDataSourceImpl extends AbsDataSource implements OrgUserNameDataSource {
    /**
     * Shared by every method of the outer class: each one forwards its arguments through
     * ipc$dispatch only when AndroidInstantRuntime.support accepts it for that method's id string.
     */
    private static transient IpChange $ipChange;

    public final static String DATASOURCE_NAME = OrgUserNameDataSource.class.getSimpleName();
    public final static class SQL {
        private static transient IpChange $ipChange;
        /**
         * Two placeholders, bound in this order: oid first, then uid.
         */
        public final static String WHERE_BY_OID_UID = "oid = ? and uid = ? ";

        /**
         * Builds the clause "oid = ? and uid in (?,...,?)"; returns null for a null or empty list.
         */
        public static String buildInSql(long oid, List<Long> inUids) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "64332")) {
                return (String) change.ipc$dispatch("64332", new Object[]{oid, inUids});
            }
            // Only placeholders are written, never values; the caller binds oid first and then
            // each uid in list order. For three uids the loop appends "?," at i=0 and i=1 and "?)"
            // at i=2, giving "oid = ? and uid in ( ?,?,?)".
            String sql = null;
            if (inUids != null && inUids.size() > 0) {
                StringBuilder sb = new StringBuilder("oid = ? and uid in ( ");
                int length = inUids.size();
                for (int i=0; i< length; i++) {
                    if (i == length-1) {
                        sb.append("?").append(")");
                    }else{
                        sb.append("?").append(",");
                    }
                }
                return sb.toString();
            }

            return sql;
        }

        /**
         * Private so the class only serves as a holder for static members.
         */
        private SQL() {}
    }

    @Override
    public int builkMerge(final List<OrgUserNameObject> objects) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64349")) {
            return (Integer) change.ipc$dispatch("64349", new Object[]{this, objects});
        }
        // Null or empty input returns 0 without opening a transaction.
        if (objects == null || objects.isEmpty()) {
            return 0;
        }
        // A mutable holder is needed because the anonymous Runnable can't assign to a captured
        // local; the value is read after execInTransaction returns.
        final AtomicInteger count = new AtomicInteger(0);
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange $ipChange_inner = $ipChange;
                if( AndroidInstantRuntime.support( $ipChange_inner,"64318" ) ){
                    $ipChange_inner.ipc$dispatch( "64318", new Object[]{ this } );
                    return;
                }

                SQLiteStatement dbStatement = null;
                try {
                    // The statement is compiled once and reused for every row; clearBindings after
                    // each execute keeps values from one row out of the next.
                    dbStatement = mDBManager.compileStatement(getDatabaseName(), OrgUserNameEntry.class, DatabaseUtils.getReplaceStatement(OrgUserNameEntry.class, "tb_org_username"));
                    for (OrgUserNameObject object : objects) {
                        // Null objects, and objects whose toDBEntry gives null, are skipped and
                        // not counted.
                        if (object == null) {
                            continue;
                        }
                        BaseTableEntry entry = OrgUserNameObject.toDBEntry(object);
                        if ( entry == null ) {
                            continue;
                        }
                        entry.bindArgs(dbStatement);
                        dbStatement.execute();
                        dbStatement.clearBindings();
                        count.incrementAndGet();
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }finally {
                    closeSQLiteStatement(dbStatement);
                }
            }
        }, null);

        // Counts only rows actually executed: for three objects of which one is null, this returns
        // 2.
        return count.intValue();
    }

    @Override
    public int merge(OrgUserNameObject object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64356")) {
            return (Integer) change.ipc$dispatch("64356", new Object[]{this, object});
        }
        // Returns 1 after one row is written, and 0 for null input, a null entry or any exception;
        // unlike builkMerge, no transaction is opened.
        if (object == null) {
            return 0;
        }

        SQLiteStatement dbStatement = null;
        try {
            dbStatement = mDBManager.compileStatement(getDatabaseName(), OrgUserNameEntry.class, DatabaseUtils.getReplaceStatement(OrgUserNameEntry.class, "tb_org_username"));
            BaseTableEntry entry = OrgUserNameObject.toDBEntry(object);
            if (entry == null) {
                return 0;
            }
            entry.bindArgs(dbStatement);
            dbStatement.execute();
            dbStatement.clearBindings();

        } catch(Exception e) {
            e.printStackTrace();
            return 0;
        }finally {
            closeSQLiteStatement(dbStatement);
        }
        return 1;
    }

    @Override
    public String queryName(long oid, long uid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64359")) {
            return (String) change.ipc$dispatch("64359", new Object[]{this, oid, uid});
        }
        String name = null;
        String selection = SQL.WHERE_BY_OID_UID;
        String[] selectionArgs = new String[]{String.valueOf(oid),  String.valueOf(uid)};
        // Offset 0, at most one row, so only the first match is read.
        String limit = "0, 1";
        Cursor cursor = mDBManager.query(getDatabaseName(), OrgUserNameEntry.class, "tb_org_username", BaseTableEntry.getColumnNames(OrgUserNameEntry.class), selection, selectionArgs, null, limit);
        if (cursor != null) {
            try{
                // Null is returned when the cursor is null, no row matches or reading the row
                // throws.
                if (cursor.moveToNext()) {
                    OrgUserNameEntry entry = new OrgUserNameEntry();
                    entry.fillWithCursor(cursor);
                    name = entry.username;
                }

            }catch (Exception e) {
                e.printStackTrace();

            }finally {
                cursor.close();
            }
        }
        return name;
    }

    @Override
    public OrgUserNameObject queryUserNameObject(long oid, long uid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64363")) {
            return (OrgUserNameObject) change.ipc$dispatch("64363", new Object[]{this, oid, uid});
        }
        OrgUserNameObject userNameObject = null;
        String selection = SQL.WHERE_BY_OID_UID;
        String[] selectionArgs = new String[]{String.valueOf(oid),  String.valueOf(uid)};
        String limit = "0, 1";
        Cursor cursor = mDBManager.query(getDatabaseName(), OrgUserNameEntry.class, "tb_org_username", BaseTableEntry.getColumnNames(OrgUserNameEntry.class), selection, selectionArgs, null, limit);
        if (cursor != null) {
            try{
                // Same lookup as queryName, but the whole row is converted through fromDBEntry
                // instead of taking only username.
                if (cursor.moveToNext()) {
                    OrgUserNameEntry entry = new OrgUserNameEntry();
                    entry.fillWithCursor(cursor);
                    userNameObject = OrgUserNameObject.fromDBEntry(entry);
                }

            }catch (Exception e) {
                e.printStackTrace();

            }finally {
                cursor.close();
            }
        }

        return userNameObject;
    }

    @Override
    public List<OrgUserNameObject> queryUserNameObject(long oid, List<Long> uids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64369")) {
            return (List<OrgUserNameObject>) change.ipc$dispatch("64369", new Object[]{this, oid, uids});
        }
        // Stays null when uids is null or empty (buildInSql returns null) or the cursor is null;
        // otherwise a list is returned, possibly empty.
        List<OrgUserNameObject> userNamelist = null;
        String selection =SQL.buildInSql(oid, uids);

        if (selection != null) {
            int size = uids.size();
            // Argument order must match the clause: oid 5 and uids [7, 9] give {"5", "7", "9"} for
            // "oid = ? and uid in ( ?,?)".
            String[] selectionArgs = new String[size + 1];
            selectionArgs[0] = String.valueOf(oid);
            for (int i=0; i < size; i++) {
                selectionArgs[i + 1] = String.valueOf(uids.get(i));
            }
            // Caps the rows read at the number of uids requested.
            String limit = String.valueOf(size);
            Cursor cursor = mDBManager.query(getDatabaseName(), OrgUserNameEntry.class, "tb_org_username", BaseTableEntry.getColumnNames(OrgUserNameEntry.class), selection, selectionArgs, null, limit);
            if (cursor != null) {
                userNamelist = new ArrayList<OrgUserNameObject>();
                try{
                    while (cursor.moveToNext()) {
                        OrgUserNameEntry entry = new OrgUserNameEntry();
                        entry.fillWithCursor(cursor);
                        OrgUserNameObject nameObject = OrgUserNameObject.fromDBEntry(entry);
                        // Rows whose object is null or has an empty pinyin are dropped, so the
                        // list can be shorter than uids; its order follows the cursor, not uids.
                        if (nameObject != null && !TextUtils.isEmpty(nameObject.pinyin)) {
                            userNamelist.add(nameObject);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();

                }finally {
                    cursor.close();
                }

            }
        }
        return userNamelist;
    }
}
