/*
 * Keeps the local friend table "tb_friend_connection" in step with the in-memory friend set held
 * by IMContextEngine, and stores the friend-list sync cursor as a row of "tb_common_store" under
 * the key "user_friendlist_cursor". Writes go through mDBManager with compiled REPLACE statements.
 * bulkMerge inserts ADD entries in one transaction and only afterwards removes REMOVE entries one
 * at a time through deleteByUid, which also clears the cached profile's friend flag. merge(user,
 * showMobile) asks the IM user service for the user and writes on a new thread, and
 * getFriendListCursor also reads on a new thread and answers through its callback. Events passed
 * to sendEvent go to listeners registered on this instance's event center.
 */
package com.alibaba.android.user.datasource.impl;

import android.database.Cursor;

import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.event.EventCenterImpl;
import com.alibaba.android.dingtalkbase.offline.db.CommonStoreEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.datasource.FriendConnectionDataSource;
import com.alibaba.android.user.entry.FriendConnectionEntry;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友关系的本地数据存储
 */
public class FriendConnectionDataSourceImpl extends AbsDataSource implements FriendConnectionDataSource {

    public static final String DATASOURCE_NAME = FriendConnectionDataSource.class.getSimpleName();

    /**
     * Each instance owns its own event center, so only listeners registered through this instance
     * receive what sendEvent posts.
     */
    private EventCenterAPI eventCenter = new EventCenterImpl();

    /**
     * 增删好友，同时增删好友本地缓存
     */
    @Override
    public int bulkMerge(List<FriendObject> friends) {
        // Returns 1 once the insert transaction has been marked successful, and 0 for null or
        // empty input or a full disk; the later removals do not change the value.
        int result = 0;
        if (friends == null || friends.isEmpty()) {
            return result;
        }
        if (isDiskFull()) {
            return result;
        }

        // 先对传入的列表进行拷贝
        List<FriendObject> tmpArray = new ArrayList<FriendObject>(friends);

        String databaseName = getDatabaseName();
        mDBManager.beginTransaction(databaseName);
        SQLiteStatement statement = null;
        // REMOVE entries are gathered here and deleted only after the insert transaction has
        // ended.
        List<FriendObject> clearList = new ArrayList<FriendObject>();
        try {
            FriendConnectionEntry entryObj = null;
            statement = mDBManager.compileStatement(databaseName, FriendConnectionEntry.class, DatabaseUtils.getReplaceStatement(
                    FriendConnectionEntry.class, "tb_friend_connection"));
            // One entry object is reused for every row, and mobile is set only when a profile
            // exists, so the clear() after each execute keeps a previous friend's mobile from
            // carrying over to a friend without a profile.
            entryObj = new FriendConnectionEntry();
            for (FriendObject friend : tmpArray) {
                // Null entries and statuses other than ADD or REMOVE are skipped silently.
                if (friend != null && FriendObject.FriendStatus.ADD.equals(friend.status)) {
                    entryObj.uid = friend.uid;
                    UserProfileObject userProfileObject = friend.userProfileObject;
                    if (userProfileObject != null) {
                        entryObj.mobile = userProfileObject.mobile;
                    }

                    // showMobile is stored as an integer flag: true becomes 1, false becomes 0.
                    entryObj.shareMobile = friend.showMobile ? 1 : 0;
                    entryObj.bindArgs(statement);
                    statement.execute();
                    // Bindings are cleared so the next friend's row starts from empty arguments on
                    // the same compiled statement.
                    statement.clearBindings();
                    entryObj.clear();

                    // 添加好友本地缓存
                    IMContextEngine.getInstance().insertFriend(friend.uid);
                } else if (friend != null && FriendObject.FriendStatus.REMOVE.equals(friend.status)) {
                    clearList.add(friend);
                }
            }
            // Reached only if every execute returned normally; an exception skips
            // setTransactionSuccessful and leaves the method after the finally block runs.
            result = 1;
            mDBManager.setTransactionSuccessful(databaseName);
        } finally {
            // Runs on both paths, so the statement is closed and the transaction is ended even
            // when an insert throws.
            closeSQLiteStatement(statement);
            mDBManager.endTransaction(databaseName);
        }

        // 清理好友
        if (!clearList.isEmpty()) {
            // Each removal is its own delete; a uid not in the table changes nothing in memory,
            // because deleteByUid only touches the caches when exactly one row was deleted.
            for (FriendObject friend : clearList) {
                if (friend != null) {
                    deleteByUid(friend.uid);
                }
            }
        }

        return result;
    }

    /* 清空好友表及好友本地缓存 */
    @Override
    public void deleteAllFriendsLocalCache() {
        // The where clause "1" matches every row. The table is cleared first and the in-memory set
        // second, so a failure in the table delete skips the second step and is only traced.
        try {
            // 清理好友表
            DBManager.getInstance().delete(getDatabaseName(), FriendConnectionEntry.class, "tb_friend_connection", "1", null);
            // 清理好友
            IMContextEngine.getInstance().deleteAllFriendsLocalCache();
        } catch (Throwable e) {
            UserTraceUtil.traceClearFriends(e.toString());
        }
    }

    @Override
    public int deleteByUid(long uid) {
        int res = 0;
        // The caches are updated only when exactly one row was deleted; for 0 rows the method
        // returns 0 and leaves IMContextEngine untouched.
        res = mDBManager.delete(getDatabaseName(), FriendConnectionEntry.class, "tb_friend_connection", "uid = ? ",
                new String[]{String.valueOf(uid)});
        if (1 == res) {
            IMContextEngine.getInstance().deleteFriend(uid);
            // A cached profile, if present, is marked as not a friend so cache readers see the
            // removal.
            UserProfileObject obj = IMContextEngine.getInstance().getUserProfileCache().getFromCache(uid);
            if (obj != null) {
                obj.isFriend = false;
            }
            return 1;
        }

        return 0;
    }

    @Override
    public void deleteCursor() {
        try {
            // Removes the stored sync cursor, the same key that saveCursor writes and
            // getFriendListCursor reads; failures are only traced.
            mDBManager.delete(getDatabaseName(), CommonStoreEntry.class, "tb_common_store",
                              "key_primary = ? ", new String[]{"user_friendlist_cursor"});
        } catch (Throwable e) {
            UserTraceUtil.traceClearCursor(e.toString());
        }
    }

    @Override
    public void getFriendListCursor(final long uid, final DataCallback<Long> callback) {
        // The query runs on a new thread, and the callback is invoked on that thread with 0 when
        // the cursor is null, no row matches, or reading the row fails.
        AndTools.createThread("FriendConnectionDataSourceImpl").start(new Runnable() {
            @Override
            public void run() {
                long value = 0;
                Cursor cursor = mDBManager.query(getDatabaseName(), CommonStoreEntry.class, "tb_common_store", new String[] {
                        "key_primary", "v_long" }, "key_primary = ? ", new String[] {
                        "user_friendlist_cursor" }, null, "1");
                if (cursor != null) {
                    try {
                        CommonStoreEntry entry = new CommonStoreEntry();
                        if (cursor.moveToNext()) {
                            entry.fillWithCursor(cursor);
                            value = entry.mLong;
                        }
                    } catch (Throwable e) {
                        UserLogUtil.e("FriendConnectionDataSourceImpl", e.toString());
                        UserTraceUtil.traceFriendSync(
                                StringUtils.getAppendString(e.toString()));
                    } finally {
                        cursor.close();
                    }
                }
                callback.callback(value);
            }
        });
    }

    @Override
    public boolean hasFriends() {
        boolean hasFriends = false;
        // Limit "1" keeps at most one row, because only the presence of any row matters.
        Cursor cursor = mDBManager.query(getDatabaseName(), FriendConnectionEntry.class, "tb_friend_connection", new String[] {
                "uid" }, null, null, null, "1");
        if (cursor != null) {
            try {
                hasFriends = (cursor.getCount() > 0);
            } finally {
                cursor.close();
            }
        }

        return hasFriends;
    }

    @Override
    public boolean isFriend(long uid) {
        boolean contains = false;
        // True when at least one row has this uid; a null cursor counts as not a friend.
        Cursor cursor = mDBManager.query(getDatabaseName(), FriendConnectionEntry.class, "tb_friend_connection", new String[] {
                "uid" }, "uid = ? ", new String[] { String.valueOf(uid) }, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    contains = true;
                }
            } finally {
                cursor.close();
            }
        }
        return contains;
    }

    @Override
    @Deprecated
    public int merge(UserProfileObject user) {
        // The deprecated overload stores the friend with showMobile false.
        return merge(user, false);
    }

    @Override
    public List<Long> queryAllUids() {
        // Returns an empty list, not null, when the cursor is null or the table is empty; column 0
        // is uid, the only projected column.
        Cursor cursor = mDBManager.query(getDatabaseName(), FriendConnectionEntry.class, "tb_friend_connection",
                new String[]{"uid"}, null, null, null, null);
        List<Long> uids = new ArrayList<Long>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    uids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }

        return uids;
    }

    @Override
    public void registerEventListener(EventCenterAPI.EventListener listener) {
        eventCenter.registerListener(listener);
    }

    @Override
    public boolean saveCursor(long time, long cursor) {
        // time is used only for this check and is not stored: saveCursor(0, 5) returns false,
        // while saveCursor(1, 5) stores 5.
        if (time <= 0) {
            return false;
        }
        String databaseName = getDatabaseName();
        // Never set to false; a failed write throws out of the method rather than returning false.
        boolean isSuccess = true;
        mDBManager.beginTransaction(databaseName);
        SQLiteStatement statement = null;
        try {
            statement = mDBManager.compileStatement(databaseName, CommonStoreEntry.class,
                                                    DatabaseUtils.getReplaceStatement(CommonStoreEntry.class,
                                                                                      "tb_common_store"));

            CommonStoreEntry commonStoreEntry = new CommonStoreEntry();
            // This is the same key that getFriendListCursor and deleteCursor use.
            commonStoreEntry.mKey = "user_friendlist_cursor";
            commonStoreEntry.mLong = cursor;
            commonStoreEntry.bindArgs(statement);
            statement.execute();
            statement.clearBindings();
            commonStoreEntry.clear();

            mDBManager.setTransactionSuccessful(databaseName);
        } finally {
            closeSQLiteStatement(statement);
            mDBManager.endTransaction(databaseName);
        }
        return isSuccess;
    }

    @Override
    public void sendEvent(int what, Object data) {
        EventCenterAPI.MessageEvent messageEvent = new EventCenterAPI.MessageEvent();
        messageEvent.what = what;
        messageEvent.data = data;
        eventCenter.postEvent(messageEvent);
    }

    @Override
    public int merge(UserProfileObject user, final boolean showMobile) {
        // result is never changed, so merge returns 0 even on success; the row is written later on
        // a worker thread once getUser answers.
        int result = 0;
        if (user == null) {
            return result;
        }
        if (isDiskFull()) {
            return result;
        }
        final UserProfileObject userP = user;
        // Both success and exception hand off to a new thread that writes the row; the exception
        // path passes null, so no alias data is copied.
        IMEngine.getIMService(UserService.class).getUser(new Callback<User>() {

            @Override
            public void onSuccess(final User user) {
                AndTools.createThread(FriendConnectionDataSourceImpl.class.getSimpleName()).start(new Runnable() {

                    @Override
                    public void run() {
                        saveFriendEntry(user);
                    }

                });

            }

            @Override
            public void onProgress(User user, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                AndTools.createThread(FriendConnectionDataSourceImpl.class.getSimpleName()).start(new Runnable() {

                    @Override
                    public void run() {
                        saveFriendEntry(null);
                    }

                });

            }

            // Copies alias and aliasPinyin onto the caller's profile object when the IM user is
            // known. It then writes the row outside any transaction, marks the profile as a friend
            // and adds it to the profile cache.
            private void saveFriendEntry(User user) {
                SQLiteStatement statement = mDBManager.compileStatement(getDatabaseName(), FriendConnectionEntry.class,
                                                                        DatabaseUtils.getReplaceStatement(FriendConnectionEntry.class,
                                                                                                          "tb_friend_connection"));
                try {
                    if (user != null) {
                        // This mutates the object the caller passed to merge, not a copy.
                        userP.alias = user.alias();
                        userP.aliasPinyin = user.aliasPinyin();
                    }
                    FriendConnectionEntry entryObj = new FriendConnectionEntry();
                    entryObj.uid = userP.uid;
                    entryObj.mobile = userP.mobile;
                    entryObj.shareMobile = showMobile ? 1 : 0;
                    entryObj.bindArgs(statement);
                    statement.execute();
                    statement.clearBindings();

                    IMContextEngine.getInstance().insertFriend(userP.uid);
                    userP.isFriend = true;
                    IMContextEngine.getInstance().getUserProfileCache().add(userP);
                } finally {
                    // The statement is closed even if execute throws, in which case the in-memory
                    // insert and the cache updates above are skipped.
                    closeSQLiteStatement(statement);
                }
            }
        }, userP.uid);

        return result;
    }

}
