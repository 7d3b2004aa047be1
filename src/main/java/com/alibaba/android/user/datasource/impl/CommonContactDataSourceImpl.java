/*
 * Stores and reads per-user contact rows in table tb_common_contact, looked up by uid, where each
 * row carries chat, ding, tele and search counters plus a total count used for ranking. The
 * object-based write paths read any stored row for the uid, copy its counters into a fresh entry
 * built from the caller's object, adjust one counter, set count to the sum of the four, and write
 * the whole row with a compiled REPLACE statement. The read paths rank rows by count and then
 * modifyTime under a row limit. queryBySize also looks up each contact in the user table, friend
 * data and local contacts to fill display fields.
 */
package com.alibaba.android.user.datasource.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.BaseSearchConsts;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.user.datasource.CommonContactDataSource;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.entry.CommonContactEntry;
import com.alibaba.android.user.entry.UserProfileEntry;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uses mDBManager and getDatabaseName() from AbsDataSource for every query and write. No
 * per-instance state of its own is declared here, so each call works only on what the database
 * holds at that moment.
 */
public class CommonContactDataSourceImpl extends AbsDataSource implements CommonContactDataSource {
    /**
     * Takes the simple name of the CommonContactDataSource interface, not of this implementation
     * class.
     */
    public static final String DATASOURCE_NAME = CommonContactDataSource.class.getSimpleName();
    /**
     * Every method first passes this field and a string key to AndroidInstantRuntime.support. When
     * that returns true, the call goes to ipc$dispatch with this and the boxed arguments, and its
     * result is returned instead of running the body below.
     */
    private static transient IpChange $ipChange;

    /**
     * Deletes with a bound uid = ? clause, so the uid is passed as an argument and not spliced
     * into the SQL. The result is the number that DBManager.delete reports.
     */
    public int deleteByUid(final long uid) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63919")) {
            return ((Integer) ipChange2.ipc$dispatch("63919", new Object[]{this, Long.valueOf(uid)})).intValue();
        }
        DBManager dBManager = this.mDBManager;
        String databaseName = getDatabaseName();
        Class<CommonContactEntry> cls = CommonContactEntry.class;
        String tableName = "tb_common_contact";
        StringBuilder sb = new StringBuilder();
        sb.append("uid");
        sb.append(" = ? ");
        return dBManager.delete(databaseName, cls, tableName, sb.toString(), new String[]{String.valueOf(uid)});
    }

    /**
     * Returns 0 for a null object and otherwise 1 after a single REPLACE. Unlike the overload
     * taking a source int, this one does not reject a uid of zero or less. The contact type picks
     * which flag is set, and the caller's modifyTime is kept unless it is zero.
     */
    public int merge(CommonContactObject commonContactObject) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63922")) {
            return ((Integer) ipChange2.ipc$dispatch("63922", new Object[]{this, commonContactObject})).intValue();
        } else if (commonContactObject == null) {
            return 0;
        } else {
            // The counter sees only this one write, so it ends at 1 on success. An exception from
            // compiling, querying or executing reaches the caller after the finally block has
            // closed the statement.
            final AtomicInteger atomicInteger = new AtomicInteger(0);
            SQLiteStatement sQLiteStatement = null;
            try {
                // The REPLACE statement is compiled before the stored row is read. toDBEntry then
                // builds the new row from the caller's object, and the stored counters are laid
                // over it next.
                sQLiteStatement = this.mDBManager.compileStatement(getDatabaseName(), CommonContactEntry.class, DatabaseUtils.getReplaceStatement(CommonContactEntry.class, "tb_common_contact"));
                CommonContactEntry dBEntry = CommonContactEntry.toDBEntry(commonContactObject);
                DBManager dBManager = this.mDBManager;
                String databaseName = getDatabaseName();
                Class<CommonContactEntry> cls = CommonContactEntry.class;
                String tableName = "tb_common_contact";
                String[] columnNames = BaseTableEntry.getColumnNames(CommonContactEntry.class);
                StringBuilder sb = new StringBuilder();
                sb.append("uid");
                sb.append(" = ? ");
                // Only the first row returned for this uid is read.
                Cursor query = dBManager.query(databaseName, cls, tableName, columnNames, sb.toString(), new String[]{String.valueOf(commonContactObject.uid)}, null, null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            CommonContactEntry commonContactEntry = new CommonContactEntry();
                            commonContactEntry.fillWithCursor(query);
                            // The REPLACE below rewrites the whole row, so the chat, ding and tele
                            // flags and the search counter already stored are copied in first.
                            // Without this, a merge for one contact type would reset the others
                            // to what the object carries.
                            dBEntry.chatCount = commonContactEntry.chatCount;
                            dBEntry.dingCount = commonContactEntry.dingCount;
                            dBEntry.teleCount = commonContactEntry.teleCount;
                            dBEntry.searchCount = commonContactEntry.searchCount;
                            dBEntry.searchModifyTime = commonContactEntry.searchModifyTime;
                        }
                    } finally {
                        query.close();
                    }
                }
                // This sets the matching counter to 1 rather than adding to it. Under this
                // overload each of chat, ding and tele acts as a 0/1 flag, and count adds the
                // stored search counter to them.
                if ("common_contact_chat".equals(commonContactObject.contactType)) {
                    dBEntry.chatCount = 1;
                } else if ("common_contact_ding".equals(commonContactObject.contactType)) {
                    dBEntry.dingCount = 1;
                } else if ("common_contact_tele".equals(commonContactObject.contactType)) {
                    dBEntry.teleCount = 1;
                }
                // Example: the stored row has chat 1, ding 0, tele 0 and search 4, and the
                // object's type is ding. Ding becomes 1 and count becomes 1+1+0+4 = 6. A second
                // ding merge sets ding to 1 again, so count stays 6.
                dBEntry.count = dBEntry.chatCount + dBEntry.dingCount + dBEntry.teleCount + dBEntry.searchCount;
                // A non-zero modifyTime from the object is written as is, and the ranking in
                // queryEntries and queryBySize orders by it after count. Only a zero time is
                // replaced by the current time.
                if (dBEntry.modifyTime == 0) {
                    dBEntry.modifyTime = System.currentTimeMillis();
                }
                // The statement is bound, executed and then has its bindings cleared. The bulk
                // path repeats this same sequence for each item on one shared statement.
                dBEntry.bindArgs(sQLiteStatement);
                sQLiteStatement.execute();
                sQLiteStatement.clearBindings();
                atomicInteger.incrementAndGet();
                return atomicInteger.intValue();
            } finally {
                closeSQLiteStatement(sQLiteStatement);
            }
        }
    }

    /**
     * The parameter i is matched against CommonSearchSource values. Unlike the other object merge,
     * this one returns 0 for a uid of zero or less, adds 1 to the matching counter instead of
     * setting it to 1, and always stamps modifyTime with the current time. If i matches no source,
     * the counters stay as read, but the row is still rewritten with a new modifyTime.
     */
    public int merge(CommonContactObject commonContactObject, int i) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63928")) {
            return ((Integer) ipChange2.ipc$dispatch("63928", new Object[]{this, commonContactObject, Integer.valueOf(i)})).intValue();
        } else if (commonContactObject == null || commonContactObject.uid <= 0) {
            return 0;
        } else {
            final AtomicInteger atomicInteger = new AtomicInteger(0);
            SQLiteStatement sQLiteStatement = null;
            try {
                sQLiteStatement = this.mDBManager.compileStatement(getDatabaseName(), CommonContactEntry.class, DatabaseUtils.getReplaceStatement(CommonContactEntry.class, "tb_common_contact"));
                CommonContactEntry dBEntry = CommonContactEntry.toDBEntry(commonContactObject);
                DBManager dBManager = this.mDBManager;
                String databaseName = getDatabaseName();
                Class<CommonContactEntry> cls = CommonContactEntry.class;
                String tableName = "tb_common_contact";
                String[] columnNames = BaseTableEntry.getColumnNames(CommonContactEntry.class);
                StringBuilder sb = new StringBuilder();
                sb.append("uid");
                sb.append(" = ? ");
                Cursor query = dBManager.query(databaseName, cls, tableName, columnNames, sb.toString(), new String[]{String.valueOf(commonContactObject.uid)}, null, null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            CommonContactEntry commonContactEntry = new CommonContactEntry();
                            commonContactEntry.fillWithCursor(query);
                            dBEntry.chatCount = commonContactEntry.chatCount;
                            dBEntry.dingCount = commonContactEntry.dingCount;
                            dBEntry.teleCount = commonContactEntry.teleCount;
                            dBEntry.searchCount = commonContactEntry.searchCount;
                            dBEntry.searchModifyTime = commonContactEntry.searchModifyTime;
                        }
                    } finally {
                        query.close();
                    }
                }
                // Example: the stored row has chat 1 and search 2, and i is FROM_SEARCH. Search
                // becomes 3, searchModifyTime is set to now, and count becomes 1+0+0+3 = 4. With
                // FROM_CHAT instead, chat would rise to 2, so here a counter can go above 1.
                if (i == BaseSearchConsts.CommonSearchSource.FROM_SEARCH.getValue()) {
                    dBEntry.searchCount = dBEntry.searchCount + 1;
                    dBEntry.searchModifyTime = System.currentTimeMillis();
                } else if (i == BaseSearchConsts.CommonSearchSource.FROM_CHAT.getValue()) {
                    dBEntry.chatCount = dBEntry.chatCount + 1;
                } else if (i == BaseSearchConsts.CommonSearchSource.FROM_DING.getValue()) {
                    dBEntry.dingCount = dBEntry.dingCount + 1;
                } else if (i == BaseSearchConsts.CommonSearchSource.FROM_TELE.getValue()) {
                    dBEntry.teleCount = dBEntry.teleCount + 1;
                }
                dBEntry.count = dBEntry.chatCount + dBEntry.dingCount + dBEntry.teleCount + dBEntry.searchCount;
                // The time is always the current time, so of two contacts with equal count, the
                // one merged most recently sorts first in the ranked queries.
                dBEntry.modifyTime = System.currentTimeMillis();
                dBEntry.bindArgs(sQLiteStatement);
                sQLiteStatement.execute();
                sQLiteStatement.clearBindings();
                atomicInteger.incrementAndGet();
                return atomicInteger.intValue();
            } finally {
                closeSQLiteStatement(sQLiteStatement);
            }
        }
    }

    /**
     * Returns 0 for a null or empty list. Otherwise it hands a Runnable to execInTransaction, and
     * the Runnable compiles one REPLACE statement and reuses it for every item. The AtomicInteger
     * lets the inner class add to a count that the outer method returns. That count is read after
     * execInTransaction returns and covers the items written by then.
     */
    public int bulkMerge(final List<CommonContactObject> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63915")) {
            return ((Integer) ipChange2.ipc$dispatch("63915", new Object[]{this, list})).intValue();
        } else if (list == null || list.isEmpty()) {
            return 0;
        } else {
            final AtomicInteger atomicInteger = new AtomicInteger(0);
            this.mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "63896")) {
                        ipChange.ipc$dispatch("63896", new Object[]{this});
                        return;
                    }
                    SQLiteStatement sQLiteStatement = null;
                    try {
                        sQLiteStatement = CommonContactDataSourceImpl.this.mDBManager.compileStatement(CommonContactDataSourceImpl.this.getDatabaseName(), CommonContactEntry.class, DatabaseUtils.getReplaceStatement(CommonContactEntry.class, "tb_common_contact"));
                        // Each item goes through the same steps as the single object merge: read
                        // the stored row by uid, copy its counters, set the flag for the type, sum
                        // into count, and fill in modifyTime when it is zero.
                        for (CommonContactObject commonContactObject : list) {
                            CommonContactEntry dBEntry = CommonContactEntry.toDBEntry(commonContactObject);
                            DBManager dBManager = CommonContactDataSourceImpl.this.mDBManager;
                            String databaseName = CommonContactDataSourceImpl.this.getDatabaseName();
                            Class<CommonContactEntry> cls = CommonContactEntry.class;
                            String tableName = "tb_common_contact";
                            String[] columnNames = BaseTableEntry.getColumnNames(CommonContactEntry.class);
                            StringBuilder sb = new StringBuilder();
                            sb.append("uid");
                            sb.append(" = ? ");
                            Cursor query = dBManager.query(databaseName, cls, tableName, columnNames, sb.toString(), new String[]{String.valueOf(commonContactObject.uid)}, null, null);
                            if (query != null) {
                                try {
                                    if (query.moveToFirst()) {
                                        CommonContactEntry commonContactEntry = new CommonContactEntry();
                                        commonContactEntry.fillWithCursor(query);
                                        dBEntry.chatCount = commonContactEntry.chatCount;
                                        dBEntry.dingCount = commonContactEntry.dingCount;
                                        dBEntry.teleCount = commonContactEntry.teleCount;
                                        dBEntry.searchCount = commonContactEntry.searchCount;
                                        dBEntry.searchModifyTime = commonContactEntry.searchModifyTime;
                                    }
                                } finally {
                                    query.close();
                                }
                            }
                            // This follows the same flag rule as the single merge: the stored
                            // chat, ding, tele and search values are kept, and the matching one is
                            // set to 1.
                            if ("common_contact_chat".equals(commonContactObject.contactType)) {
                                dBEntry.chatCount = 1;
                            } else if ("common_contact_ding".equals(commonContactObject.contactType)) {
                                dBEntry.dingCount = 1;
                            } else if ("common_contact_tele".equals(commonContactObject.contactType)) {
                                dBEntry.teleCount = 1;
                            }
                            dBEntry.count = dBEntry.chatCount + dBEntry.dingCount + dBEntry.teleCount + dBEntry.searchCount;
                            if (dBEntry.modifyTime == 0) {
                                dBEntry.modifyTime = System.currentTimeMillis();
                            }
                            dBEntry.bindArgs(sQLiteStatement);
                            sQLiteStatement.execute();
                            sQLiteStatement.clearBindings();
                            atomicInteger.incrementAndGet();
                        }
                    } catch (Exception e) {
                        // An exception ends the loop and is only printed. The returned count then
                        // equals the number of items whose REPLACE ran before the failure.
                        e.printStackTrace();
                    } finally {
                        CommonContactDataSourceImpl.this.closeSQLiteStatement(sQLiteStatement);
                    }
                }
            }, null);
            return atomicInteger.intValue();
        }
    }

    /**
     * Writes the entries exactly as given, with no read of stored rows and no recalculation of
     * count, so the stored counters are replaced by whatever each entry carries. Null elements are
     * skipped and not counted; for example, [a, null, b] returns 2. This path is not wrapped in
     * execInTransaction. An exception is printed, and the count reached so far is returned.
     */
    public int merge(List<CommonContactEntry> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63937")) {
            return ((Integer) ipChange2.ipc$dispatch("63937", new Object[]{this, list})).intValue();
        }
        AtomicInteger atomicInteger = new AtomicInteger(0);
        if (list == null || list.isEmpty()) {
            return atomicInteger.intValue();
        }
        SQLiteStatement sQLiteStatement = null;
        try {
            sQLiteStatement = this.mDBManager.compileStatement(getDatabaseName(), CommonContactEntry.class, DatabaseUtils.getReplaceStatement(CommonContactEntry.class, "tb_common_contact"));
            for (CommonContactEntry commonContactEntry : list) {
                if (commonContactEntry != null) {
                    commonContactEntry.bindArgs(sQLiteStatement);
                    sQLiteStatement.execute();
                    sQLiteStatement.clearBindings();
                    atomicInteger.incrementAndGet();
                }
            }
            return atomicInteger.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSQLiteStatement(sQLiteStatement);
        }
        return atomicInteger.intValue();
    }

    /**
     * Returns null when the cursor is null, and otherwise a list that may be empty. Rows whose uid
     * is 0 are dropped after the row limit has been applied, so fewer than i entries can come
     * back.
     */
    public List<CommonContactEntry> queryEntries(int i) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63960")) {
            return (List) ipChange2.ipc$dispatch("63960", new Object[]{this, Integer.valueOf(i)});
        }
        StringBuilder sb = new StringBuilder();
        sb.append("count ");
        // The order clause sorts by count and then by modifyTime, both in the OrderBy.DESC
        // direction. Contacts with the same count are therefore ranked by their time.
        OrderBy orderBy = OrderBy.DESC;
        sb.append(orderBy.keyValue());
        sb.append(",");
        sb.append("modifyTime");
        sb.append(" ");
        sb.append(orderBy.keyValue());
        String sb2 = sb.toString();
        DBManager dBManager = this.mDBManager;
        String databaseName = getDatabaseName();
        Class<CommonContactEntry> cls = CommonContactEntry.class;
        String tableName = "tb_common_contact";
        // The limit string is offset 0 with at most i rows; for example, i = 10 gives "0, 10".
        Cursor query = dBManager.query(databaseName, cls, tableName, BaseTableEntry.getColumnNames(CommonContactEntry.class), null, null, sb2, "0, " + i);
        List<CommonContactEntry> list = null;
        if (query != null) {
            try {
                list = new ArrayList<>();
                while (query.moveToNext()) {
                    CommonContactEntry commonContactEntry = new CommonContactEntry();
                    commonContactEntry.fillWithCursor(query);
                    if (commonContactEntry.uid != 0) {
                        list.add(commonContactEntry);
                    }
                }
            } finally {
                query.close();
            }
        }
        return list;
    }

    /**
     * Returns the first row for the uid. It returns null when the cursor is null or no row
     * matches.
     */
    public CommonContactEntry queryByUid(long j) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63955")) {
            return (CommonContactEntry) ipChange2.ipc$dispatch("63955", new Object[]{this, Long.valueOf(j)});
        }
        DBManager dBManager = this.mDBManager;
        String databaseName = getDatabaseName();
        Class<CommonContactEntry> cls = CommonContactEntry.class;
        String tableName = "tb_common_contact";
        String[] columnNames = BaseTableEntry.getColumnNames(CommonContactEntry.class);
        StringBuilder sb = new StringBuilder();
        sb.append("uid");
        sb.append(" = ? ");
        Cursor query = dBManager.query(databaseName, cls, tableName, columnNames, sb.toString(), new String[]{String.valueOf(j)}, null, null);
        if (query != null) {
            try {
                if (query.moveToNext()) {
                    CommonContactEntry commonContactEntry = new CommonContactEntry();
                    commonContactEntry.fillWithCursor(query);
                    return commonContactEntry;
                }
            } finally {
                query.close();
            }
        }
        return null;
    }

    /**
     * Ranks rows the same way as queryEntries, then turns each into a CommonContactObject and
     * fills its display fields from the user table. Like queryEntries, it returns null when the
     * first cursor is null.
     */
    public List<CommonContactObject> queryBySize(int i) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "63940")) {
            return (List) ipChange2.ipc$dispatch("63940", new Object[]{this, Integer.valueOf(i)});
        }
        StringBuilder sb = new StringBuilder();
        sb.append("count ");
        OrderBy orderBy = OrderBy.DESC;
        sb.append(orderBy.keyValue());
        sb.append(",");
        sb.append("modifyTime");
        sb.append(" ");
        sb.append(orderBy.keyValue());
        String sb2 = sb.toString();
        DBManager dBManager = this.mDBManager;
        String databaseName = getDatabaseName();
        Class<CommonContactEntry> cls = CommonContactEntry.class;
        String tableName = "tb_common_contact";
        // The where clause removes the row with uid 237050 before the limit is applied, so that
        // row never takes one of the i slots.
        Cursor query = dBManager.query(databaseName, cls, tableName, BaseTableEntry.getColumnNames(CommonContactEntry.class), "uid != '237050' ", null, sb2, "0, " + i);
        List<CommonContactObject> list = null;
        if (query != null) {
            try {
                list = new ArrayList<>();
                while (query.moveToNext()) {
                    CommonContactEntry commonContactEntry = new CommonContactEntry();
                    commonContactEntry.fillWithCursor(query);
                    CommonContactObject fromDBEntry = CommonContactEntry.fromDBEntry(commonContactEntry);
                    DBManager dBManager2 = this.mDBManager;
                    String databaseName2 = getDatabaseName();
                    Class<UserProfileEntry> cls2 = UserProfileEntry.class;
                    String userTableName = "tbuser";
                    String[] columnNames = BaseTableEntry.getColumnNames(UserProfileEntry.class);
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("uid");
                    sb3.append(" = ? ");
                    // Reads at most one profile row for this contact's uid from tbuser.
                    Cursor query2 = dBManager2.query(databaseName2, cls2, userTableName, columnNames, sb3.toString(), new String[]{String.valueOf(commonContactEntry.uid)}, null, "0, 1");
                    if (query2 != null) {
                        try {
                            // A contact with no profile row is not added to the result. That is
                            // one reason the list can be shorter than i.
                            if (query2.getCount() == 0) {
                                query2.close();
                                continue;
                            }
                            if (query2.moveToNext()) {
                                UserProfileEntry userProfileEntry = new UserProfileEntry();
                                userProfileEntry.fillWithCursor(query2);
                                // A profile row whose uid reads as 0 also causes the contact to be
                                // skipped.
                                if (userProfileEntry.uid == 0) {
                                    continue;
                                }
                                fromDBEntry.isDataComplete = Boolean.valueOf(userProfileEntry.dataComplete);
                                fromDBEntry.nick = userProfileEntry.nick;
                                // An empty iconMediaId, or one that MediaIdManager does not
                                // recognise as a media-id URI, is copied as is. Otherwise it is
                                // converted to an HTTP URL. If the conversion throws, the
                                // exception is printed and avatarMediaId keeps the value that
                                // fromDBEntry gave it.
                                if (TextUtils.isEmpty(userProfileEntry.iconMediaId) || !MediaIdManager.isMediaIdUri(userProfileEntry.iconMediaId)) {
                                    fromDBEntry.avatarMediaId = userProfileEntry.iconMediaId;
                                } else {
                                    try {
                                        fromDBEntry.avatarMediaId = MediaIdManager.transferToHttpUrl(userProfileEntry.iconMediaId);
                                    } catch (MediaIdEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                fromDBEntry.nickPinyin = userProfileEntry.nickpinyin;
                                fromDBEntry.mobile = userProfileEntry.mobile;
                                fromDBEntry.alias = userProfileEntry.alias;
                                fromDBEntry.aliasPinyin = userProfileEntry.aliasPinyin;
                                fromDBEntry.email = userProfileEntry.email;
                                fromDBEntry.dingTalkId = userProfileEntry.dingTalkId;
                                fromDBEntry.isActive = Boolean.valueOf(userProfileEntry.isActive);
                            }
                        } finally {
                            query2.close();
                        }
                        // These extra lookups run only when orgTitle is null. The friend check
                        // comes first. Only a non-friend with a non-empty mobile number is then
                        // looked up in local contacts, and the name is taken from the first match.
                        if (fromDBEntry.orgTitle == null) {
                            if (UserDataSourceFactory.getInstance().getFriendConnectionDataSource().isFriend(fromDBEntry.uid)) {
                                fromDBEntry.isFriend = true;
                            } else if (!StringUtils.isEmpty(fromDBEntry.mobile)) {
                                List queryByMobile = UserDataSourceFactory.getInstance().getLocalContactDataSource().queryByMobile(fromDBEntry.mobile);
                                if (queryByMobile != null && queryByMobile.size() > 0) {
                                    fromDBEntry.localContactName = ((LocalContactObject) queryByMobile.get(0)).name;
                                }
                            }
                        }
                        // A contact reaches the list only when the profile cursor was non-null and
                        // neither skip above applied. When that cursor is null, the contact is
                        // left out.
                        list.add(fromDBEntry);
                    }
                }
            } finally {
                query.close();
            }
        }
        return list;
    }
}
