/*
 * Keeps a temporary list of friend requests in "tb_tmp_friend_request", flattening each
 * FriendRequestObject into uid, nick, avatar media id and remark columns and rebuilding objects
 * from them on read. Each write (bulkMerge, delete and truncate) calls notifyChange on the
 * application ContentResolver for getURI() once the table call returns, so observers of that URI
 * can reload through getTmpFriendRequestList. No method here catches exceptions: database errors
 * and null fields reach the caller. Each method first checks $ipChange the same way as the other
 * data sources here.
 */
package com.alibaba.android.user.datasource.impl;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.user.datasource.TmpFriendRequestDataSource;
import com.alibaba.android.user.entry.TmpFriendRequestEntry;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TmpFriendRequestDataSourceImpl extends AbsDataSource implements
        TmpFriendRequestDataSource {
    private static transient IpChange $ipChange;
    /**
     * Uses the simple class name, while getDataSourceName returns the fully qualified one.
     */
    public final static String DATASOURCE_NAME = TmpFriendRequestDataSourceImpl.class.getSimpleName();
    /**
     * One placeholder, bound to the uid as a string.
     */
    public final static String WHERE_BY_UID = "uid = ? ";

    @Override
    protected String getDataSourceName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64575")) {
            return (String) change.ipc$dispatch("64575", new Object[]{this});
        }
        return TmpFriendRequestDataSourceImpl.class.getName();
    }

    @Override
    public int bulkMerge(final List<FriendRequestObject> requests) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64566")) {
            return (Integer) change.ipc$dispatch("64566", new Object[]{this, requests});
        }
        // Holder for the count, since the anonymous Runnable can't assign to a captured local.
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange $ipChange_inner = $ipChange;
                if (AndroidInstantRuntime.support($ipChange_inner, "64435")) {
                    $ipChange_inner.ipc$dispatch("64435", new Object[]{this});
                    return;
                }

                SQLiteStatement dbStatement = null;
                try {
                    // Compiled once and reused for every request, with bindings cleared after each
                    // execute.
                    dbStatement = mDBManager.compileStatement(getDatabaseName(), TmpFriendRequestEntry.class, DatabaseUtils.getReplaceStatement(TmpFriendRequestEntry.class, "tb_tmp_friend_request"));
                    for (FriendRequestObject request : requests) {
                        // Only uid, remark and the profile's avatarMediaId and nick are stored;
                        // request.userProfileObject is dereferenced, so it must be non-null.
                        TmpFriendRequestEntry entry = new TmpFriendRequestEntry();
                        entry.uid = request.uid;
                        UserProfileObject userProfileObject = request.userProfileObject;
                        entry.iconMediaId = userProfileObject.avatarMediaId;
                        entry.nick = userProfileObject.nick;
                        entry.remark = request.remark;
                        entry.bindArgs(dbStatement);
                        dbStatement.execute();
                        dbStatement.clearBindings();
                        atomicInteger.incrementAndGet();
                    }
                } finally {
                    closeSQLiteStatement(dbStatement);
                }
            }
        }, null);
        // Observers are notified whenever the transaction call returns, even if no row was
        // written.
        Context context = IMContextEngine.getInstance().getApplicationContext();
        context.getContentResolver().notifyChange(getURI(), null);
        return atomicInteger.intValue();
    }

    @Override
    public int delete(long uid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64571")) {
            return (Integer) change.ipc$dispatch("64571", new Object[]{this, uid});
        }
        // Removes every row with this uid and returns the count from mDBManager.delete.
        int result = mDBManager.delete(getDatabaseName(), TmpFriendRequestEntry.class, "tb_tmp_friend_request", WHERE_BY_UID, new String[]{
                String.valueOf(uid)
        });
        // Notifies even when no row matched.
        Context context = IMContextEngine.getInstance().getApplicationContext();
        context.getContentResolver().notifyChange(getURI(), null);
        return result;
    }

    @Override
    public List<FriendRequestObject> getTmpFriendRequestList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64579")) {
            return (List<FriendRequestObject>) change.ipc$dispatch("64579", new Object[]{this});
        }
        // Never null: an empty list means the table has no rows or the cursor was null.
        List<FriendRequestObject> list = new ArrayList<>();

        // Reads every column of every row with no filter, grouping, ordering or limit.
        Cursor cursor = mDBManager.query(getDatabaseName(), TmpFriendRequestEntry.class, false, "tb_tmp_friend_request", BaseTableEntry.getColumnNames(TmpFriendRequestEntry.class), null, null, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    TmpFriendRequestEntry entry = new TmpFriendRequestEntry();
                    entry.fillWithCursor(cursor);
                    FriendRequestObject requestObject = new FriendRequestObject();
                    // The rebuilt profile carries only uid, nick and avatarMediaId; its other
                    // fields keep their defaults.
                    UserProfileObject userProfileObject = new UserProfileObject();
                    userProfileObject.uid = entry.uid;
                    userProfileObject.nick = entry.nick;
                    userProfileObject.avatarMediaId = entry.iconMediaId;
                    // The same stored uid fills both the request and its profile.
                    requestObject.uid = entry.uid;
                    requestObject.userProfileObject = userProfileObject;
                    requestObject.remark = entry.remark;
                    list.add(requestObject);
                }
            } finally {
                cursor.close();
            }

        }
        return list;
    }

    @Override
    public int truncate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64586")) {
            return (Integer) change.ipc$dispatch("64586", new Object[]{this});
        }
        // A null where clause deletes every row; the deleted count is returned and observers are
        // notified.
        int result = mDBManager.delete(getDatabaseName(), TmpFriendRequestEntry.class, "tb_tmp_friend_request", null, null);
        Context context = IMContextEngine.getInstance().getApplicationContext();
        context.getContentResolver().notifyChange(getURI(), null);
        return result;
    }

}
