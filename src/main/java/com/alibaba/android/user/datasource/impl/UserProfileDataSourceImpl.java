/*
 * Reads and writes user profile rows in the "tbuser" table through the inherited mDBManager,
 * converting between UserProfileObject and UserProfileEntry on the way in and out. There are two
 * kinds of write: full-profile writes bind every entry column, and UidEx merges touch only uid,
 * tag and modifyTime through the statements held in the nested SQL class. The bulk variants run
 * all their rows inside one execInTransaction call and return how many rows they handled. Reads
 * build "uid in" or "email in" clauses and sort the rows by nickname columns. Most of them also
 * set each profile's isFriend flag from IMContextEngine, filling its friends cache the first time
 * it is needed.
 */
package com.alibaba.android.user.datasource.impl;

import android.database.Cursor;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.datasource.UserProfileDataSource;
import com.alibaba.android.user.entry.UserProfileEntry;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.android.user.model.SimpleUserProfileObject;
import com.alibaba.android.user.model.UidEx;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UserProfileDataSourceImpl extends AbsDataSource implements UserProfileDataSource
{
    /**
     * When this is non-null and AndroidInstantRuntime.support accepts a method's key, that method
     * passes its arguments to ipc$dispatch and returns the dispatched result without running its
     * own body; the anonymous Runnables and the SQL class apply the same check with their own
     * fields.
     */
    private static transient IpChange $ipChange;
    /**
     * Taken from the simple name of the UserProfileDataSource interface, not from this
     * implementing class.
     */
    public static final String DATASOURCE_NAME = UserProfileDataSource.class.getSimpleName();

    /**
     * Merges tag and modifyTime for many users in one transaction and returns the number of
     * entries processed, not the number of table rows changed.
     */
    @Override
    public int bulkMerge(final List<UidEx> uidExList) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64684")) {
            return (Integer)$ipChange.ipc$dispatch("64684", new Object[] { this, uidExList });
        }
        if (uidExList == null || uidExList.isEmpty()) {
            return 0;
        }
        // A full disk gives 0 without opening a transaction or compiling any statement.
        if (this.isDiskFull()) {
            return 0;
        }
        // The Runnable can only use effectively final locals, so the count is kept in a mutable
        // holder that the outer method reads once execInTransaction has returned.
        final AtomicInteger affectCount = new AtomicInteger(0);
        this.mDBManager.execInTransaction(this.getDatabaseName(), new Runnable() {
            private transient IpChange $ipChange;

            @Override
            public void run() {
                if (this.$ipChange != null && AndroidInstantRuntime.support(this.$ipChange, "64630")) {
                    this.$ipChange.ipc$dispatch("64630", new Object[] { this });
                    return;
                }
                // The compiled statements are reused for every row and are closed in finally, even
                // if compiling or a row fails.
                SQLiteStatement sqLiteStatement = null;
                SQLiteStatement updateStatement = null;
                try {
                    // Both statements are compiled once, before the loop, and then rebound for
                    // each entry rather than recompiled per row.
                    updateStatement = UserProfileDataSourceImpl.this.mDBManager.compileStatement(UserProfileDataSourceImpl.this.getDatabaseName(), UserProfileEntry.class, SQL.UPDATE_FOR_UIDEX);
                    sqLiteStatement = UserProfileDataSourceImpl.this.mDBManager.compileStatement(UserProfileDataSourceImpl.this.getDatabaseName(), UserProfileEntry.class, SQL.REPLACE_FOR_UIDEX);
                    for (final UidEx uidEx : uidExList) {
                        // The same binder serves both statements: it binds uid, tag and time at
                        // positions 1, 2 and 3, and the UPDATE text refers to them as ?1, ?2 and
                        // ?3, so one binding order fits both SQL strings.
                        SQL.bindReplaceIntoUidEx(updateStatement, uidEx);
                        updateStatement.execute();
                        updateStatement.clearBindings();
                        SQL.bindReplaceIntoUidEx(sqLiteStatement, uidEx);
                        sqLiteStatement.execute();
                        sqLiteStatement.clearBindings();
                        // An entry is counted only after both of its statements have run. If entry
                        // three of five throws, the loop stops and the method returns 2.
                        affectCount.incrementAndGet();
                    }
                }
                catch (Exception ex) {
                    // The exception is swallowed here, so the caller only learns of a failure
                    // through a count lower than the list size.
                    ex.printStackTrace();
                }
                finally {
                    UserProfileDataSourceImpl.this.closeSQLiteStatement(updateStatement);
                    UserProfileDataSourceImpl.this.closeSQLiteStatement(sqLiteStatement);
                }
            }
        }, null);
        return affectCount.intValue();
    }
    
    @Override
    public int bulkMergeProfile(final List<UserProfileObject> profileList) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64687")) {
            return (Integer)$ipChange.ipc$dispatch("64687", new Object[] { this, profileList });
        }
        // Unlike bulkMerge, this path does not check isDiskFull before writing.
        if (profileList == null || profileList.isEmpty()) {
            return 0;
        }
        final AtomicInteger affectCount = new AtomicInteger(0);
        this.mDBManager.execInTransaction(this.getDatabaseName(), new Runnable() {
            private transient IpChange $ipChange;
            
            @Override
            public void run() {
                if (this.$ipChange != null && AndroidInstantRuntime.support(this.$ipChange, "64645")) {
                    this.$ipChange.ipc$dispatch("64645", new Object[] { this });
                    return;
                }
                SQLiteStatement sqLiteStatement = null;
                try {
                    // The statement text is built by DatabaseUtils from UserProfileEntry's columns
                    // for "tbuser", so every column is written from the profile rather than only
                    // uid and tag.
                    sqLiteStatement = UserProfileDataSourceImpl.this.mDBManager.compileStatement(UserProfileDataSourceImpl.this.getDatabaseName(), UserProfileEntry.class, DatabaseUtils.getReplaceStatement(UserProfileEntry.class, "tbuser"));
                    for (final UserProfileObject profile : profileList) {
                        // Null entries are skipped and not counted; for [a, null, b] the method
                        // returns 2.
                        if (profile == null) {
                            continue;
                        }
                        // Each profile is converted to a fresh entry, and bindArgs fills the
                        // statement's parameters from that entry.
                        final UserProfileEntry userProfileEntry = new UserProfileEntry().toDBEntry(profile);
                        userProfileEntry.bindArgs(sqLiteStatement);
                        sqLiteStatement.execute();
                        sqLiteStatement.clearBindings();
                        affectCount.incrementAndGet();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    UserProfileDataSourceImpl.this.closeSQLiteStatement(sqLiteStatement);
                }
            }
        }, null);
        return affectCount.intValue();
    }
    
    @Override
    public int delete(final long uid) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64691")) {
            return (Integer)$ipChange.ipc$dispatch("64691", new Object[] { this, uid });
        }
        // Zero and negative uids are rejected without touching the database; otherwise the result
        // is whatever mDBManager.delete returns for rows matching WHERE_BY_UID.
        if (uid <= 0L) {
            return 0;
        }
        return this.mDBManager.delete(this.getDatabaseName(), UserProfileEntry.class, "tbuser", SQL.WHERE_BY_UID, new String[] { String.valueOf(uid) });
    }
    
    @Override
    public int merge(final UidEx uidEx) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64697")) {
            return (Integer)$ipChange.ipc$dispatch("64697", new Object[] { this, uidEx });
        }
        // Only uid 0 is rejected here; a negative uid still goes on to be written.
        if (uidEx == null || uidEx.uid == 0L) {
            return 0;
        }
        if (this.isDiskFull()) {
            return 0;
        }
        SQLiteStatement statement = null;
        SQLiteStatement updateStatement = null;
        try {
            // The UPDATE runs first so an existing row gets the new tag and time; the insert that
            // follows then only adds a row for a uid not already stored.
            updateStatement = this.mDBManager.compileStatement(this.getDatabaseName(), UserProfileEntry.class, SQL.UPDATE_FOR_UIDEX);
            SQL.bindReplaceIntoUidEx(updateStatement, uidEx);
            updateStatement.execute();
            updateStatement.clearBindings();
            statement = this.mDBManager.compileStatement(this.getDatabaseName(), UserProfileEntry.class, SQL.REPLACE_FOR_UIDEX);
            SQL.bindReplaceIntoUidEx(statement, uidEx);
            statement.execute();
            statement.clearBindings();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // A failure gives 0 and success gives 1, no matter how many rows the statements touched.
            return 0;
        }
        finally {
            this.closeSQLiteStatement(updateStatement);
            this.closeSQLiteStatement(statement);
        }
        // Unlike the bulk path, this runs outside an explicit transaction, and each statement is
        // compiled just for this one call.
        return 1;
    }
    
    @Override
    public int mergeProfile(final UserProfileObject userProfile) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64701")) {
            return (Integer)$ipChange.ipc$dispatch("64701", new Object[] { this, userProfile });
        }
        // Returns 1 once the replace statement has executed and 0 for a null profile or any
        // exception; there is no uid or disk-full check on this path.
        if (userProfile == null) {
            return 0;
        }
        SQLiteStatement statement = null;
        try {
            statement = this.mDBManager.compileStatement(this.getDatabaseName(), UserProfileEntry.class, DatabaseUtils.getReplaceStatement(UserProfileEntry.class, "tbuser"));
            final UserProfileEntry userProfileEntry = new UserProfileEntry().toDBEntry(userProfile);
            userProfileEntry.bindArgs(statement);
            statement.execute();
            statement.clearBindings();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        finally {
            this.closeSQLiteStatement(statement);
        }
        return 1;
    }
    
    @Override
    public List<UserProfileObject> queryByEmails(final List<String> emailList) {
        // Results are gathered into this list across all batches; an empty or null input returns
        // it empty.
        final List<UserProfileObject> retList = new ArrayList<UserProfileObject>();
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64707")) {
            return (List)$ipChange.ipc$dispatch("64707", new Object[] { this, emailList });
        }
        if (emailList == null || emailList.size() == 0) {
            return retList;
        }
        // Emails go in batches of at most 100 placeholders. For 250 emails, batch 1 takes 0 to
        // 100, batch 2 takes 100 to 200 and batch 3 takes 200 to 250; at batch 4, 300 is at least
        // 250, so the loop returns.
        int batchCount = 1;
        while (true) {
            if ((batchCount - 1) * 100 >= emailList.size()) {
                return retList;
            }
            List<String> continuEail = null;
            // The last batch is cut at the list's end so subList never goes past size(). For
            // exactly 100 emails, batch 1 takes 0 to 100 and batch 2 ends the loop.
            if (emailList.size() < batchCount * 100) {
                continuEail = emailList.subList((batchCount - 1) * 100, emailList.size());
            } else {
                continuEail = emailList.subList((batchCount - 1) * 100, batchCount * 100);
            }
            ++batchCount;
            final String[] emailValues = new String[continuEail.size()];
            final DDStringBuilder ddSB = DDStringBuilderProxy.getDDStringBuilder();
            // Builds "email in (?,?,...) " with one placeholder per email in this batch, closing
            // the parenthesis after the last one, while emailValues collects the matching
            // arguments.
            ddSB.append("email").append(" in (");
            for (int idx = 0; idx < continuEail.size(); ++idx) {
                ddSB.append("?");
                emailValues[idx] = continuEail.get(idx);
                if (idx != continuEail.size() - 1) {
                    ddSB.append(",");
                }
                else {
                    ddSB.append(") ");
                }
            }
            // Sorting by nickpinyin is applied within each batch only. Batches are appended in
            // turn, so a list longer than 100 is not sorted as a whole.
            final String orderStr = StringUtils.getAppendString("nickpinyin", " ", AbsDataSource.OrderBy.ASC.keyValue());
            final Cursor cursor = this.mDBManager.query(this.getDatabaseName(), UserProfileEntry.class, "tbuser", BaseTableEntry.getColumnNames(UserProfileEntry.class), ddSB.toString(), emailValues, orderStr, null);
            if (cursor != null) {
                try {
                    final UserProfileEntry dbEntry = new UserProfileEntry();
                    while (cursor.moveToNext()) {
                        // One entry object is reused for every row, so it is reset before each
                        // fill to keep values from the previous row out of it.
                        dbEntry.reset();
                        dbEntry.fillWithCursor(cursor);
                        final UserProfileObject userProfile = UserProfileEntry.fromDBEntry(dbEntry);
                        // The friends cache is set up on the first row that needs it, before
                        // isFriend is asked about any uid.
                        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
                            IMContextEngine.getInstance().initFriendsListCache();
                        }
                        userProfile.isFriend = IMContextEngine.getInstance().isFriend(userProfile.uid);
                        retList.add(userProfile);
                    }
                }
                finally {
                    cursor.close();
                }
            }
        }
    }
    
    @Override
    public UserProfileObject queryByUid(final long uid) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64713")) {
            return (UserProfileObject)$ipChange.ipc$dispatch("64713", new Object[] { this, uid });
        }
        if (uid <= 0L) {
            return null;
        }
        // Selects at most one row, using limit "0, 1" (offset 0, count 1), for the uid bound into
        // WHERE_BY_UID.
        final Cursor cursor = this.mDBManager.query(this.getDatabaseName(), UserProfileEntry.class, "tbuser", BaseTableEntry.getColumnNames(UserProfileEntry.class), SQL.WHERE_BY_UID, new String[] { String.valueOf(uid) }, null, "0, 1");
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    final UserProfileEntry dbEntry = new UserProfileEntry();
                    dbEntry.fillWithCursor(cursor);
                    final UserProfileObject userProfile = UserProfileEntry.fromDBEntry(dbEntry);
                    // The friend flag is set only when conversion yields a profile; a null result
                    // is returned as it is.
                    if (userProfile != null) {
                        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
                            IMContextEngine.getInstance().initFriendsListCache();
                        }
                        userProfile.isFriend = IMContextEngine.getInstance().isFriend(uid);
                    }
                    return userProfile;
                }
            }
            catch (Exception ex) {
                // An exception while reading is printed and swallowed, so control falls through to
                // the final return of null, just as when no row matches.
                ex.printStackTrace();
            }
            finally {
                cursor.close();
            }
        }
        return null;
    }
    
    @Override
    public List<UserProfileObject> queryByUids(final List<Long> uidList) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64718")) {
            return (List)$ipChange.ipc$dispatch("64718", new Object[] { this, uidList });
        }
        // Uses the same 100-per-batch loop as queryByEmails, with per-batch nickpinyin ordering
        // and the same friend marking.
        List<UserProfileObject> retList = new ArrayList<UserProfileObject>();
        if (uidList == null || uidList.size() <= 0) {
            return retList;
        }
        int batchCount = 1;
        while (true) {
            if ((batchCount - 1) * 100 >= uidList.size()) {
                return retList;
            }
            List<Long> continuUids = null;
            if (uidList.size() < batchCount * 100) {
                continuUids = uidList.subList((batchCount - 1) * 100, uidList.size());
            } else {
                continuUids = uidList.subList((batchCount - 1) * 100, batchCount * 100);
            }
            ++batchCount;
            final String[] uidIds = new String[continuUids.size()];
            final DDStringBuilder ddSB = DDStringBuilderProxy.getDDStringBuilder();
            ddSB.append("uid").append(" in (");
            for (int i = 0; i < continuUids.size(); ++i) {
                ddSB.append("?");
                // Each uid goes through ConvertVoUtil.convertLong and is bound as a text argument
                // to its placeholder.
                uidIds[i] = ConvertVoUtil.convertLong(continuUids.get(i)) + "";
                if (i != continuUids.size() - 1) {
                    ddSB.append(",");
                }
                else {
                    ddSB.append(") ");
                }
            }
            final String orderStr = "nickpinyin " + AbsDataSource.OrderBy.ASC.keyValue();
            final Cursor cursor = this.mDBManager.query(this.getDatabaseName(), UserProfileEntry.class, "tbuser", BaseTableEntry.getColumnNames(UserProfileEntry.class), ddSB.toString(), uidIds, orderStr, null);
            if (cursor != null) {
                try {
                    final UserProfileEntry dbEntry = new UserProfileEntry();
                    while (cursor.moveToNext()) {
                        dbEntry.reset();
                        dbEntry.fillWithCursor(cursor);
                        final UserProfileObject userProfile = UserProfileEntry.fromDBEntry(dbEntry);
                        if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
                            IMContextEngine.getInstance().initFriendsListCache();
                        }
                        userProfile.isFriend = IMContextEngine.getInstance().isFriend(userProfile.uid);
                        retList.add(userProfile);
                    }
                }
                finally {
                    cursor.close();
                }
            }
        }
    }


    @Override
    public List<UserProfileObject> queryByUidsAndKeyword(final List<Long> uidList) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64724")) {
            return (List)$ipChange.ipc$dispatch("64724", new Object[] { this, uidList });
        }
        List<UserProfileObject> retList = new ArrayList<UserProfileObject>();
        if (uidList == null || uidList.size() <= 0) {
            return retList;
        }
        // Unlike queryByUids, the uid values are written straight into the clause text rather than
        // bound as arguments, and the whole list goes into a single query with no batching.
        final DDStringBuilder ddSB = DDStringBuilderProxy.getDDStringBuilder();
        ddSB.append("uid").append(" in (");
        for (int i = 0; i < uidList.size(); ++i) {
            final String uidStr = ConvertVoUtil.convertLong(uidList.get(i)) + "";
            ddSB.append(uidStr);
            if (i != uidList.size() - 1) {
                ddSB.append(",");
            }
            else {
                ddSB.append(") ");
            }
        }
        // Orders by nickAlpha ascending and then by nickpinyin ascending, so nickpinyin only
        // breaks ties between rows with the same nickAlpha.
        final String orderStr = StringUtils.getAppendString("nickAlpha", " ", AbsDataSource.OrderBy.ASC.keyValue(), ",", "nickpinyin", " ", AbsDataSource.OrderBy.ASC.keyValue());
        // The selection arguments are null because the clause already holds the literal uid
        // values.
        final Cursor cursor = this.mDBManager.query(this.getDatabaseName(), UserProfileEntry.class, "tbuser", BaseTableEntry.getColumnNames(UserProfileEntry.class), ddSB.toString(), null, orderStr, null);
        if (cursor != null) {
            try {
                final UserProfileEntry dbEntry = new UserProfileEntry();
                while (cursor.moveToNext()) {
                    dbEntry.reset();
                    dbEntry.fillWithCursor(cursor);
                    final UserProfileObject userProfile = UserProfileEntry.fromDBEntry(dbEntry);
                    if (!IMContextEngine.getInstance().isFriendsListCacheInited()) {
                        IMContextEngine.getInstance().initFriendsListCache();
                    }
                    userProfile.isFriend = IMContextEngine.getInstance().isFriend(userProfile.uid);
                    retList.add(userProfile);
                }
            }
            finally {
                cursor.close();
            }
        }
        return retList;
    }
    
    @Override
    public HashMap<Long, SimpleUserProfileObject> queryMobilesByUids(final List<Long> uidList) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "64728")) {
            return (HashMap)$ipChange.ipc$dispatch("64728", new Object[] { this, uidList });
        }
        final HashMap<Long, SimpleUserProfileObject> retMap = new HashMap<Long, SimpleUserProfileObject>();
        if (uidList == null || uidList.size() <= 0) {
            return retMap;
        }
        // Builds the same inline "uid in (...)" clause as queryByUidsAndKeyword and returns a map
        // keyed by uid instead of a list.
        final DDStringBuilder ddSB = DDStringBuilderProxy.getDDStringBuilder();
        ddSB.append("uid").append(" in (");
        for (int i = 0; i < uidList.size(); ++i) {
            final String uidStr = ConvertVoUtil.convertLong(uidList.get(i)) + "";
            ddSB.append(uidStr);
            if (i != uidList.size() - 1) {
                ddSB.append(",");
            }
            else {
                ddSB.append(") ");
            }
        }
        final String orderStr = "nickpinyin " + AbsDataSource.OrderBy.ASC.keyValue();
        // The nickpinyin ordering has no effect on the HashMap's iteration order.
        final Cursor cursor = this.mDBManager.query(this.getDatabaseName(), UserProfileEntry.class, "tbuser", BaseTableEntry.getColumnNames(UserProfileEntry.class), ddSB.toString(), null, orderStr, null);
        if (cursor != null) {
            try {
                final UserProfileEntry dbEntry = new UserProfileEntry();
                while (cursor.moveToNext()) {
                    dbEntry.reset();
                    dbEntry.fillWithCursor(cursor);
                    final UserProfileObject userProfile = UserProfileEntry.fromDBEntry(dbEntry);
                    // Only a subset of profile fields is copied into the lighter object; all other
                    // fields keep SimpleUserProfileObject's defaults.
                    final SimpleUserProfileObject simpleUser = new SimpleUserProfileObject();
                    simpleUser.mobile = userProfile.mobile;
                    simpleUser.avatarMediaId = userProfile.avatarMediaId;
                    simpleUser.nick = userProfile.nick;
                    simpleUser.alias = userProfile.alias;
                    simpleUser.tag = userProfile.tag;
                    simpleUser.uid = userProfile.uid;
                    simpleUser.isActive = userProfile.isActive;
                    // isFriend is set to true for every returned user, and IMContextEngine is
                    // never consulted here.
                    simpleUser.isFriend = true;
                    simpleUser.isDingSimCard = userProfile.isDingSimCard();
                    simpleUser.orgInfo = userProfile.orgInfo;
                    simpleUser.settings = userProfile.settings;
                    // Keys come from each row's uid, so a later row with the same uid replaces the
                    // earlier entry.
                    retMap.put(simpleUser.uid, simpleUser);
                }
            }
            finally {
                cursor.close();
            }
        }
        return retMap;
    }
    
    /**
     * Holds the static SQL strings shared by the merge methods, along with the binder that fills
     * their three parameters.
     */
    public static final class SQL
    {
        private static transient IpChange $ipChange;
        public static final String REPLACE_FOR_UIDEX;
        public static final String UPDATE_FOR_UIDEX;
        public static final String WHERE_BY_UID;
        
        static {
            // Shared by delete and queryByUid, each of which supplies the uid as its single string
            // argument.
            WHERE_BY_UID = StringUtils.getAppendString("uid", " = ? ");
            // Writes only uid, tag and modifyTime. UPDATE_FOR_UIDEX updates an existing row in
            // place and REPLACE_FOR_UIDEX inserts only when no row exists, so other columns are kept.
            REPLACE_FOR_UIDEX = StringUtils.getAppendString("INSERT OR IGNORE INTO ", "tbuser", " (", "uid", ", ", "tag", ",", "modifyTime", ") VALUES (?, ?, ?);");
            // The numbered parameters let this UPDATE take the same binding order as the insert,
            // even though its text names tag and modifyTime before uid.
            UPDATE_FOR_UIDEX = StringUtils.getAppendString("UPDATE ", "tbuser", " SET ", "tag", " = ?2, ", "modifyTime", " = ?3 WHERE ", "uid", " = ?1;");
        }
        
        /**
         * The private constructor prevents instances; all members are used statically.
         */
        private SQL() {
        }
        
        /**
         * Binds position 1 to uid, 2 to tag and 3 to the current time, in the order both UIDEX
         * statements expect; callers must clear the bindings before reusing the statement.
         */
        public static void bindReplaceIntoUidEx(final SQLiteStatement sql, final UidEx uidEx) {
            if (SQL.$ipChange != null && AndroidInstantRuntime.support(SQL.$ipChange, "64662")) {
                SQL.$ipChange.ipc$dispatch("64662", new Object[] { sql, uidEx });
                return;
            }
            int index = 1;
            sql.bindLong(index++, uidEx.uid);
            sql.bindLong(index++, uidEx.tag);
            // The time is read at bind time, so the UPDATE and the insert for one entry may record
            // slightly different modifyTime values.
            sql.bindLong(index++, System.currentTimeMillis());
        }
    }
}
