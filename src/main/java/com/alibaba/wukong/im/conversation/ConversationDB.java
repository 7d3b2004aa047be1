/*
 * Stores conversations in the tbconversation table and each conversation's latest message in the
 * tblastmsg table, and maps rows to ConversationImpl objects through DBManager. Writers turn a
 * conversation into column values: toContentValues for single-row inserts and updates, and
 * fillEntry for the compiled REPLACE statement in bulkMerge. readConversation turns a cursor row
 * back into an object by fixed column position. Reads join the two tables in memory: once
 * conversation rows load, each last message comes from tblastmsg, or from the message table when
 * the row's flag marks it outdated, or once per user from the message table when tblastmsg has no
 * row for it. Deleting conversations also deletes their last-message rows when any row was
 * removed, and multi-row writes run inside one DBManager transaction.
 */
package com.alibaba.wukong.im.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMDatabase;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.im.message.MessageDs;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.im.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every database handle here is a name string from getWritableDatabase or getReadableDatabase,
 * which is passed to DBManager together with the entry class and table name. A null handle makes
 * each method return its empty result (0, -1, null or nothing) without touching storage.
 */
public class ConversationDB extends IMDatabase {
    /**
     * Each method first asks AndroidInstantRuntime whether this field supports the method's id
     * string. When it does, the whole body is skipped and the dispatched call's result is returned
     * in its place, so any change to a method's behaviour must be made past that check.
     */
    private static transient IpChange $ipChange;

    ConversationDB() {}


    /**
     * Where clauses whose ? placeholders are bound from separate String arrays, so ids are passed
     * as arguments and are never concatenated into the SQL text.
     */
    protected static final class SQL {
        public static final String WHERE_BY_CID = "cid=?";
        public static final String WHERE_BY_CATEGORY_ID = "categoryId=?";
        /**
         * Matches a last-message row only when both the conversation id and the message id agree;
         * updateConversationLastMessage relies on this.
         */
        public static final String WHERE_BY_CID_AND_MSG_ID = "cid=? AND mid=?";
    }


    /**
     * Applies the same values to every conversation row, because both the where clause and its
     * arguments are null. It returns 0 without writing when there is no database or the values are
     * null or empty, and otherwise returns the count DBManager reports.
     */
    protected int updateAll(ContentValues values) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14557")) {
            return (Integer) change.ipc$dispatch("14557", new Object[]{this, values});
        }
        final String db = getWritableDatabase();

        if (db == null || values == null || values.size() == 0) {
            return 0;
        }

        return DBManager.getInstance().update(db, ConversationDBEntry.class,
                "tbconversation", values, null, null);
    }

    /**
     * Returns -1 for an empty cid or a missing database, and otherwise the number of conversation
     * rows removed.
     */
    protected int delete(String cid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13335")) {
            return (Integer) change.ipc$dispatch("13335", new Object[]{this, cid});
        }
        if (!TextUtils.isEmpty(cid)) {
            final String db = getReadableDatabase();
            if (db != null) {
                final int count = DBManager.getInstance().delete(db, ConversationDBEntry.class,
                        "tbconversation", SQL.WHERE_BY_CID, new String[]{cid});
                // The tblastmsg row is removed only when a conversation row was actually deleted.
                // An unknown cid therefore leaves any last-message row for it in place.
                if (count > 0) {
                    deleteLastMessage(cid);
                }
                return count;
            }
        }
        return -1;
    }

    /**
     * Clears the stored member list by writing an empty string rather than NULL. parseMembers maps
     * an empty string to null, so a conversation read back after this has mMembers == null.
     */
    protected int deleteMembers(String cid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13464")) {
            return (Integer) change.ipc$dispatch("13464", new Object[]{this, cid});
        }
        if (!TextUtils.isEmpty(cid)) {
            final String db = getReadableDatabase();
            if (db != null) {
                final ContentValues values = new ContentValues();
                values.put("members", "");
                return DBManager.getInstance().update(db, ConversationDBEntry.class,
                        "tbconversation", values, SQL.WHERE_BY_CID, new String[]{cid});
            }
        }
        return -1;
    }

    /**
     * Writes freshly loaded last messages into tblastmsg and clears the outdated-message bit in
     * each conversation's flag, all in one transaction. Entries are skipped when the map value is
     * null, when the conversation holds no last message, or when the two message ids differ. When
     * queryConversations calls this, the value is the same object as conv.mLastMessage, so the ids
     * match whenever a message was found. A null or empty map returns at once.
     */
    public void updateOutdatedLastMsg(Map<ConversationImpl, MessageImpl> msgMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14855")) {
            change.ipc$dispatch("14855", new Object[]{this, msgMap});
            return;
        }
        String db = getWritableDatabase();
        if (db == null || msgMap == null || msgMap.isEmpty()) {
            return;
        }

        DBManager.getInstance().beginTransaction(db);
        try {
            for (Map.Entry<ConversationImpl, MessageImpl> entry : msgMap.entrySet()) {
                ConversationImpl conv = entry.getKey();
                MessageImpl latstMsg = entry.getValue();

                if (latstMsg == null) {
                    continue;
                }

                Message curMessage = conv.mLastMessage;
                if (curMessage == null) {
                    continue;
                }

                // Only a message with the same id as the one the conversation already holds is
                // written back. This keeps an older reload from replacing a message that arrived
                // in the meantime.
                if (curMessage.messageId() != latstMsg.messageId()) {
                    continue;
                }
                long rowId = mergeLastMessage(conv.mCid, latstMsg);
                if (rowId > 0) {
                    ContentValues values = new ContentValues();
                    // 清除"最后消息过期"标记位
                    int flag = conv.mFlag & ~4;
                    // extInfo is a single JSON column that also holds parentId and isParent, so
                    // all three keys are rebuilt. Writing only the flag would drop the other two
                    // fields.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("parentId", conv.mParentId);
                        json.put("isParent", conv.mIsParent ? 1 : 0);
                        json.put("flag", flag);
                        values.put("extInfo", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int count = update(conv.mCid, values);
                    // The in-memory flag changes only after the row update succeeds, so the object
                    // never claims a state that the database lacks.
                    if (count > 0) {
                        conv.mFlag = flag;
                    } else {
                        TraceUtil.errorOnce("[TAG] ConvDB", "update flag error, " + describeLastMessageChange(latstMsg, curMessage));
                    }
                } else {
                    TraceUtil.errorOnce("[TAG] ConvDB", "[DB] updateOutdatedLastMsg err, " + describeLastMessageChange(latstMsg, curMessage));
                }
            }
            // The transaction is committed even when some entries failed. Those failures are only
            // logged through TraceUtil, and the loop keeps going for the rest.
            DBManager.getInstance().setTransactionSuccessful(db);
        } finally {
            DBManager.getInstance().endTransaction(db);
        }
    }

    /**
     * Builds the diagnostic text for the two log lines above. newMsg.conversation() and curMsg
     * must be non-null, since both are dereferenced here.
     */
    private String describeLastMessageChange(MessageImpl newMsg, Message curMsg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14754")) {
            return (String) change.ipc$dispatch("14754", new Object[]{this, newMsg, curMsg});
        }
        return "cid=" + newMsg.conversation().conversationId()
                + ", msgId=" + newMsg.messageId()
                + ", oldUnReadCount=" + curMsg.unReadCount()
                + ", newUnreadCount=" + newMsg.unReadCount()
                + ", oldRecallStatus=" + curMsg.recallStatus();
    }


    /**
     * The where clause "1" is true for every row, so the whole table is emptied. The last-message
     * table is cleared only when at least one conversation row was removed. Returns -1 when there
     * is no database.
     */
    protected int deleteAll() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13363")) {
            return (Integer) change.ipc$dispatch("13363", new Object[]{this});
        }
        final String db = getReadableDatabase();
        if (db == null) {
            return -1;
        }
        final int count = DBManager.getInstance().delete(db, ConversationDBEntry.class,
                "tbconversation", "1", null);
        if (count > 0) {
            deleteAllLastMessage();
        }
        return count;
    }

    /**
     * Moves every conversation in one category to another in a single statement inside a
     * transaction. Equal ids return 0 without touching the database.
     */
    protected int updateCategoryId(long oldCategoryId, long newCategoryId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14586")) {
            return (Integer) change.ipc$dispatch("14586", new Object[]{this, oldCategoryId, newCategoryId});
        }
        String db = getWritableDatabase();

        if (db == null || oldCategoryId == newCategoryId) {
            return 0;
        }

        int result = 0;
        DBManager.getInstance().beginTransaction(db);
        try {
            ContentValues values = new ContentValues();
            values.put("categoryId", newCategoryId);
            result = DBManager.getInstance().update(db, ConversationDBEntry.class, "tbconversation",
                    values,
                    SQL.WHERE_BY_CATEGORY_ID,
                    new String[]{String.valueOf(oldCategoryId)});
            DBManager.getInstance().setTransactionSuccessful(db);
        } catch (Exception e) {
            TraceUtil.errorOnce("[TAG] ConvDB", "[DB] updateCategoryId err, " + e.getMessage());
        } finally {
            DBManager.getInstance().endTransaction(db);
        }

        return result;
    }

    /**
     * Inserts the full column set for one conversation. With CONFLICT_IGNORE, a row that clashes
     * with an existing key leaves the stored row unchanged instead of raising an error. A null
     * conversation or database returns 0.
     */
    protected long insert(ConversationImpl e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13680")) {
            return (Long) change.ipc$dispatch("13680", new Object[]{this, e});
        }
        final String db = getWritableDatabase();
        if (db == null || e == null) {
            return 0;
        }

        final ContentValues values = toContentValues(e);
        if (values == null) {
            return 0;
        }

        return DBManager.getInstance().insertWithOnConflict(db, ConversationDBEntry.class,
                "tbconversation",
                values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Applies the same values to each listed cid, one statement per id, inside one transaction.
     * The result counts cids that matched at least one row, not rows. Worked example: for
     * ["a","b","c"] with no row for "b", the result is 2.
     */
    protected int update(String[] cid, ContentValues values) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14513")) {
            return (Integer) change.ipc$dispatch("14513", new Object[]{this, cid, values});
        }
        final String db = getWritableDatabase();

        if (db == null || cid == null || cid.length == 0 || values == null || values.size() == 0) {
            return 0;
        }

        int count = 0;

        DBManager.getInstance().beginTransaction(db);
        try {
            for (String id : cid) {
                final int result = DBManager.getInstance().update(db, ConversationDBEntry.class,
                        "tbconversation", values, SQL.WHERE_BY_CID, new String[]{id});
                if (result > 0) {
                    count += 1;
                }
            }
            DBManager.getInstance().setTransactionSuccessful(db);
        } finally {
            DBManager.getInstance().endTransaction(db);
        }
        return count;
    }

    /**
     * Reads the cursor's current row by position, not by column name. Index 0 is never read, and
     * fields start at index 1 in the order below. Any query passed here must therefore return the
     * table's columns in this exact order, which both getColumnNames and SELECT * are relied on to
     * do here.
     */
    private static ConversationImpl readConversation(Cursor cursor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13636")) {
            return (ConversationImpl) change.ipc$dispatch("13636", new Object[]{cursor});
        }
        if (cursor == null) {
            return null;
        }

        ConversationImpl conv = new ConversationImpl();

        // Worked trace of the indexes: 1 cid, 2 tag, 3 type, 4 title, 5 lastMid, 6 icon.
        // queryConversations reads index 5 directly for that reason.
        int i = 1;
        conv.mCid = cursor.getString(i++);
        conv.mTag = cursor.getLong(i++);
        conv.mConversationType = cursor.getInt(i++);
        conv.mTitle = cursor.getString(i++);
        // 跳过 lastMid 列
        i++;
        conv.mIcon = cursor.getString(i++);
        conv.mUnreadCount = cursor.getInt(i++);
        conv.mDraftText = cursor.getString(i++);
        // The stored integer status is turned back into the enum through fromValue, mirroring
        // status.value on the write side.
        conv.mStatus = Conversation.ConversationStatus.fromValue(cursor.getInt(i++));
        conv.mTotalMemberCount = cursor.getInt(i++); // mTotalMemberCount
        // The extension maps are stored as JSON text and read back into concurrent maps, so
        // callers may share them across threads.
        conv.mExtension = MapUtils.convert2ConcurrentHashMap(Utils.<String>fromJson(cursor.getString(i++)));
        conv.mPrivateExtension = MapUtils.convert2ConcurrentHashMap(Utils.<String>fromJson(cursor.getString(i++)));
        conv.mCreateAt = cursor.getLong(i++);
        // Booleans are stored as 1 or 0, and any value other than 1 reads back as false.
        conv.mIsNotification = cursor.getInt(i++) == 1;
        conv.mAtStatus = cursor.getInt(i++) == 1;
        conv.mLocalExtras = MapUtils.convert2ConcurrentHashMap(Utils.<String>fromJson(cursor.getString(i++)));
        conv.mTop = cursor.getLong(i++);
        conv.mLastModify = cursor.getLong(i++);
        conv.mNotificationSound = cursor.getString(i++);
        conv.mAuthority = cursor.getInt(i++);
        conv.mMembers = parseMembers(cursor.getString(i++));
        conv.mMemberLimit = cursor.getInt(i++);
        conv.mGroupLevel = cursor.getInt(i++);
        // extInfo packs parentId, isParent and flag. A NULL column leaves those three fields at
        // their defaults. Malformed JSON is printed and skipped, and reading carries on with the
        // next column, because the index has already been advanced.
        try {
            String json = cursor.getString(i++);
            if (json == null) {
                // do nothing
            } else {
                JSONObject jobj = new JSONObject(json);
                conv.mParentId = jobj.optString("parentId");
                conv.mIsParent = jobj.optInt("isParent") == 1 ? true : false;
                conv.mFlag = jobj.optInt("flag");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        conv.mOwnerId = cursor.getLong(i++);
        conv.mJoinValidationType = cursor.getInt(i++);
        conv.mGroupIconType = cursor.getInt(i++);
        conv.mGroupIcon = cursor.getString(i++);
        conv.mGroupIconTag = cursor.getLong(i++);
        conv.mShowHistoryType = cursor.getInt(i++);
        conv.mIsBanWords = cursor.getInt(i++) == 1;
        conv.mInBanWhite = cursor.getInt(i++) == 1;
        conv.mInBanBlack = cursor.getInt(i++) == 1;
        conv.mBanWordsTime = cursor.getLong(i++);
        conv.mGroupId = cursor.getLong(i++);
        conv.mTitleSearchable = cursor.getInt(i++) == 1;
        conv.mGroupIdSearchable = cursor.getInt(i++) == 1;
        conv.mAtAllType = cursor.getInt(i++);
        conv.mCategoryId = cursor.getLong(i++);
        return conv;
    }

    /**
     * Builds the column values for insert and for update(ConversationImpl). The members column is
     * not among them, so those writes leave stored members unchanged, and members are written only
     * by updateMembers and deleteMembers. e.mStatus must be non-null because its value is read.
     */
    private static ContentValues toContentValues(ConversationImpl e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13026")) {
            return (ContentValues) change.ipc$dispatch("13026", new Object[]{e});
        }
        if (e == null) {
            return null;
        }

        final ContentValues values = new ContentValues();
        values.put("cid", e.mCid);
        values.put("tag", e.mTag);
        values.put("type", e.mConversationType);
        values.put("title", e.mTitle);
        // Only the message id is kept on the conversation row. The message body lives in
        // tblastmsg, and 0 means the conversation had no last message.
        values.put("lastMid", e.mLastMessage == null ? 0L : e.mLastMessage.messageId());
        values.put("icon", e.mIcon);
        values.put("unreadCount", e.mUnreadCount);
        values.put("draftContent", e.mDraftText);
        values.put("status", e.mStatus.value);
        values.put("memberCount", e.mTotalMemberCount);
        values.put("ext", Utils.toJson(e.mExtension));
        values.put("memberExt", Utils.toJson(e.mPrivateExtension));
        values.put("createAt", e.mCreateAt);
        values.put("isNotification", e.mIsNotification ? 1 : 0);
        values.put("atStatus", e.mAtStatus ? 1 : 0);
        values.put("desc", Utils.toJson(e.mLocalExtras));
        values.put("top", e.mTop);
        values.put("lastModify", e.mLastModify);
        values.put("notificationSound", e.mNotificationSound);
        values.put("authority", e.mAuthority);
        values.put("memberLimit", e.mMemberLimit);
        values.put("category", e.mGroupLevel);
        // A JSONException here only skips extInfo, and the rest of the values are still returned.
        try {
            JSONObject json = new JSONObject();
            json.put("parentId", e.mParentId);
            json.put("isParent", e.mIsParent ? 1 : 0);
            json.put("flag", e.mFlag);
            values.put("extInfo", json.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        values.put("ownerId", e.mOwnerId);
        values.put("joinValidationType", e.mJoinValidationType);
        values.put("groupIconType", e.mGroupIconType);
        values.put("groupIcon", e.mGroupIcon);
        values.put("groupIconTag", e.mGroupIconTag);
        values.put("showHistoryType", e.mShowHistoryType);
        values.put("banWordsType", e.mIsBanWords ? 1 : 0);
        values.put("inBanWhite", e.mInBanWhite ? 1 : 0);
        values.put("inBanBlack", e.mInBanBlack ? 1 : 0);
        values.put("banWordsTime", e.mBanWordsTime);
        values.put("groupId", e.mGroupId);
        values.put("groupIdSearchable", e.mGroupIdSearchable);
        values.put("titleSearchable", e.mTitleSearchable);
        values.put("atAllType", e.mAtAllType);
        values.put("categoryId", e.mCategoryId);
        return values;
    }

    /**
     * Copies a conversation into a reusable entry whose fields are then bound to the compiled
     * REPLACE statement in bulkMerge. The columns are the same as in toContentValues, with
     * booleans stored as 1 or 0. A null source leaves target untouched, while target must be
     * non-null.
     */
    private static void fillEntry(ConversationImpl source, ConversationDBEntry target) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13494")) {
            change.ipc$dispatch("13494", new Object[]{source, target});
            return;
        }
        if (source == null) {
            return;
        }

        target.cid = source.mCid;
        target.tag = source.mTag;
        target.type = source.mConversationType;
        target.title = source.mTitle;
        // Matches the lastMid rule in toContentValues: 0 when there is no last message.
        target.lastMid = source.mLastMessage == null ? 0 : source.mLastMessage.messageId();
        target.icon = source.mIcon;
        target.unreadCount = source.mUnreadCount;
        target.draftContent = source.mDraftText;
        target.status = source.mStatus.value;
        target.memberCount = source.mTotalMemberCount;
        target.ext = Utils.toJson(source.mExtension);
        target.memberExt = Utils.toJson(source.mPrivateExtension);
        target.createAt = source.mCreateAt;
        target.isNotification = source.mIsNotification ? 1 : 0;
        target.atStatus = source.mAtStatus ? 1 : 0;
        target.desc = Utils.toJson(source.mLocalExtras);
        target.top = source.mTop;
        target.lastModify = source.mLastModify;
        target.notificationSound = source.mNotificationSound;
        target.authority = source.mAuthority;
        target.memberLimit = source.mMemberLimit;
        target.category = source.mGroupLevel;
        try {
            JSONObject json = new JSONObject();
            json.put("parentId", source.mParentId);
            json.put("isParent", source.mIsParent ? 1 : 0);
            json.put("flag", source.mFlag);
            target.extInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        target.ownerId = source.mOwnerId;
        target.joinValidationType = source.mJoinValidationType;
        target.groupIconType = source.mGroupIconType;
        target.groupIcon = source.mGroupIcon;
        target.groupIconTag = source.mGroupIconTag;
        target.showHistoryType = source.mShowHistoryType;
        target.banWordsType = source.mIsBanWords ? 1 : 0;
        target.inBanWhite = source.mInBanWhite ? 1 : 0;
        target.inBanBlack = source.mInBanBlack ? 1 : 0;
        target.banWordsTime = source.mBanWordsTime;
        target.groupId = source.mGroupId;
        target.groupIdSearchable = source.mGroupIdSearchable ? 1 : 0;
        target.titleSearchable = source.mTitleSearchable ? 1 : 0;
        target.atAllType = source.mAtAllType;
        target.categoryId = source.mCategoryId;
    }

    /**
     * Turns the stored members JSON array into MemberRole objects. A null or empty string returns
     * null rather than an empty list. On malformed JSON, the members parsed before the error are
     * returned. Missing openId or role keys default to 0.
     */
    private static List<MemberRole> parseMembers(String json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14345")) {
            return (List<MemberRole>) change.ipc$dispatch("14345", new Object[]{json});
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<MemberRole> members = new ArrayList<MemberRole>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.optJSONObject(i);
                MemberRole memberRole = new MemberRole();
                memberRole.mOpenId = obj.optLong("openId");
                memberRole.mRole = obj.optInt("role");
                members.add(memberRole);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return members;
    }

    /**
     * Serialises members as a JSON array of objects with openId and role, for example
     * [{"openId":7,"role":1}]. Null elements are skipped, and a null list returns null.
     */
    private static String membersToJson(List<MemberRole> src) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13793")) {
            return (String) change.ipc$dispatch("13793", new Object[]{src});
        }
        if (src == null) {
            return null;
        }
        JSONArray members = new JSONArray();
        for (MemberRole m : src) {
            if (m == null) {
                continue;
            }
            try {
                JSONObject member = new JSONObject();
                member.put("openId", m.mOpenId);
                member.put("role", m.mRole);
                members.put(member);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return members.toString();
    }


    /**
     * Updates the given columns on the single row with this cid. An empty cid or empty values
     * returns 0 without writing.
     */
    protected int update(String cid, ContentValues values) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14474")) {
            return (Integer) change.ipc$dispatch("14474", new Object[]{this, cid, values});
        }
        final String db = getWritableDatabase();
        if (db == null || TextUtils.isEmpty(cid) || values == null || values.size() == 0) {
            return 0;
        }

        return DBManager.getInstance().update(db, ConversationDBEntry.class, "tbconversation",
                values,
                SQL.WHERE_BY_CID, new String[]{cid});
    }

    /**
     * Rewrites every column from toContentValues on the row with this cid, using CONFLICT_IGNORE.
     * Any Throwable from the update is logged and reported as 0 rows changed, so callers cannot
     * tell a failure from a missing row.
     */
    protected int update(ConversationImpl e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14433")) {
            return (Integer) change.ipc$dispatch("14433", new Object[]{this, e});
        }
        final String db = getWritableDatabase();
        if (db == null || e == null) {
            return 0;
        }

        final String cid = e.mCid;
        final ContentValues values = toContentValues(e);
        if (values == null) {
            return 0;
        }

        values.put("cid", cid);

        try {
            return DBManager.getInstance().updateWithOnConflict(db,
                    ConversationDBEntry.class, "tbconversation", values, SQL.WHERE_BY_CID,
                    new String[]{cid}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Throwable t) {
            TraceUtil.errorOnce("[TAG] ConvDB", "[DB] update conv err, cid=" + cid + ", error=" + t.getMessage());
        }
        return 0;
    }

    /**
     * Stores members as JSON. A null or empty list returns 0 and writes nothing, so clearing
     * members has to go through deleteMembers.
     */
    protected int updateMembers(String cid, List<MemberRole> members) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14827")) {
            return (Integer) change.ipc$dispatch("14827", new Object[]{this, cid, members});
        }
        final String db = getWritableDatabase();
        if (db == null || TextUtils.isEmpty(cid) || members == null || members.isEmpty()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("members", membersToJson(members));
        return DBManager.getInstance().updateWithOnConflict(db,
                ConversationDBEntry.class, "tbconversation", values, SQL.WHERE_BY_CID,
                new String[]{cid}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes each conversation with a single compiled REPLACE statement, so a row with the same
     * key is overwritten and other rows are inserted. The statement and one entry object are
     * reused for every item. Skipped nulls do not count toward the result.
     */
    protected int bulkMerge(List<ConversationImpl> convs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13106")) {
            return (Integer) change.ipc$dispatch("13106", new Object[]{this, convs});
        }
        final String database = getWritableDatabase();
        int successCount = 0;

        if (database == null || convs == null || convs.isEmpty()) {
            return successCount;
        }

        DBManager.getInstance().beginTransaction(database);
        SQLiteStatement stmt = null;
        try {
            stmt = DBManager.getInstance().compileStatement(database, ConversationDBEntry.class,
                    DatabaseUtils.getReplaceStatement(ConversationDBEntry.class, "tbconversation"));

            ConversationDBEntry entry = new ConversationDBEntry();
            for (ConversationImpl conv : convs) {
                if (conv == null) {
                    continue;
                }

                fillEntry(conv, entry);

                entry.bindArgs(stmt);
                stmt.execute();
                // Bindings and entry fields are cleared after each execution so that values from
                // one conversation cannot carry into the next.
                stmt.clearBindings();
                entry.clear();

                ++successCount;
            }
            DBManager.getInstance().setTransactionSuccessful(database);

        } catch (Exception e) {
            // Any failure reports 0 even when earlier rows were executed. The transaction was
            // never marked successful, so endTransaction does not commit those rows either.
            successCount = 0;
            Log.e("ConversationDB", "bulkMerge error " + e.getMessage());
            TraceUtil.errorOnce("[TAG] ConvDB", "[DB] bulkMerge conv err, " + e.getMessage());
        } finally {
            // The statement is closed before endTransaction runs, whether or not the loop
            // finished.
            if (stmt != null) {
                stmt.close();
            }
            DBManager.getInstance().endTransaction(database);
        }
        return successCount;
    }

    /**
     * Sets unreadCount per cid inside one transaction and reuses one ContentValues that is cleared
     * after each update. The result counts cids that matched a row, and any exception turns it
     * into 0 because the transaction was not committed.
     */
    protected int bulkUpdateUnreadCount(Map<String, Integer> unreadCountList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13279")) {
            return (Integer) change.ipc$dispatch("13279", new Object[]{this, unreadCountList});
        }
        final String database = getWritableDatabase();
        int successCount = 0;

        if (database == null || unreadCountList == null || unreadCountList.isEmpty()) {
            return successCount;
        }

        DBManager.getInstance().beginTransaction(database);
        try {
            ContentValues values = new ContentValues();

            for (Map.Entry<String, Integer> entry : unreadCountList.entrySet()) {
                values.put("unreadCount", entry.getValue());
                int result = DBManager.getInstance().update(database, ConversationDBEntry.class,
                        "tbconversation",
                        values, SQL.WHERE_BY_CID,
                        new String[]{entry.getKey()});
                values.clear();
                if (result > 0) {
                    successCount += 1;
                }
            }

            DBManager.getInstance().setTransactionSuccessful(database);
        } catch (Exception e) {
            successCount = 0;
            Log.e("ConversationDB", "bulkUpdateUnreadCount error ", e);
            TraceUtil.errorOnce("[TAG] ConvDB", "[DB] updateUnread err, " + e.getMessage());
        } finally {
            DBManager.getInstance().endTransaction(database);
        }
        return successCount;
    }

    /**
     * Updates the three group-icon columns for each object's conversationId in one transaction.
     * Unlike bulkUpdateUnreadCount there is no catch, so an exception propagates after
     * endTransaction runs and the transaction is not committed.
     */
    protected int bulkUpdateGroupIcon(List<GroupIconObject> groupIconObjects) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13259")) {
            return (Integer) change.ipc$dispatch("13259", new Object[]{this, groupIconObjects});
        }
        final String database = getWritableDatabase();
        int successCount = 0;
        if (database == null || groupIconObjects == null || groupIconObjects.isEmpty()) {
            return successCount;
        }

        DBManager.getInstance().beginTransaction(database);
        try {
            ContentValues values = new ContentValues();
            for (GroupIconObject obj : groupIconObjects) {
                values.put("groupIconType", obj.groupIconType);
                values.put("groupIcon", obj.groupIcon);
                values.put("groupIconTag", obj.groupIconTag);
                int result = DBManager.getInstance().update(database, ConversationDBEntry.class,
                        "tbconversation",
                        values, SQL.WHERE_BY_CID,
                        new String[]{obj.conversationId});
                values.clear();
                if (result > 0) {
                    successCount += 1;
                }
            }

            DBManager.getInstance().setTransactionSuccessful(database);
        } finally {
            DBManager.getInstance().endTransaction(database);
        }
        return successCount;
    }


    /**
     * Writes each conversation's latestMessage into tblastmsg with REPLACE, so an existing row for
     * the same key is overwritten. Conversations with an empty id or no message are skipped, and
     * the count covers only rows DBManager reports as written. The message must be a MessageImpl
     * because of the cast.
     */
    protected int bulkMergeLastMessage(List<ConversationImpl> convs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13168")) {
            return (Integer) change.ipc$dispatch("13168", new Object[]{this, convs});
        }
        final String database = getWritableDatabase();
        int successCount = 0;

        if (database == null || convs == null || convs.isEmpty()) {
            return successCount;
        }

        DBManager.getInstance().beginTransaction(database);
        try {
            ContentValues values = new ContentValues();
            for (Conversation impl : convs) {
                if (impl == null) {
                    continue;
                }

                String cid = impl.conversationId();
                Message msg = impl.latestMessage();
                if (TextUtils.isEmpty(cid) || msg == null) {
                    continue;
                }

                // The shared values are cleared before each fill so that columns set for one
                // message cannot leak into the next.
                values.clear();

                MessageDs.fillContentValues(cid, (MessageImpl) msg, values);

                if (DBManager.getInstance().replace(database, LastMessageEntry.class, "tblastmsg", values) > 0) {
                    ++successCount;
                }
            }

            DBManager.getInstance().setTransactionSuccessful(database);
        } finally {
            DBManager.getInstance().endTransaction(database);
        }
        return successCount;
    }

    /**
     * Loads one conversation with "0, 1" as the limit, meaning offset 0 and at most one row. It
     * then attaches the last message from tblastmsg, which is null when that table has no row for
     * the cid. Returns null when the cid is empty, there is no database, or no row matches.
     */
    protected ConversationImpl queryByCid(String cid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13969")) {
            return (ConversationImpl) change.ipc$dispatch("13969", new Object[]{this, cid});
        }
        if (!TextUtils.isEmpty(cid)) {
            final String db = getReadableDatabase();
            if (db != null) {
                final Cursor c = DBManager.getInstance().query(db, ConversationDBEntry.class,
                        "tbconversation",
                        DatabaseUtils.getColumnNames(ConversationDBEntry.class), SQL.WHERE_BY_CID,
                        new String[]{cid}, null, "0, 1");
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            ConversationImpl conv = readConversation(c);
                            conv.mLastMessage = queryLastMessage(conv.mCid, conv);
                            return conv;
                        }
                    } finally {
                        c.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Splits large id lists into batches of at most 500 so each IN clause has at most that many
     * placeholders. Worked example: 1234 ids give count 2 and subCount 234, queried as [0,500),
     * [500,1000) and [1000,1234). A batch that returns null is skipped. Lists of 500 or fewer go
     * straight through in one query. A null or empty list returns null.
     */
    protected List<ConversationImpl> queryByCids(List<String> cids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14051")) {
            return (List<ConversationImpl>) change.ipc$dispatch("14051", new Object[]{this, cids});
        }
        if (cids == null || cids.isEmpty()) {
            return null;
        }
        int batchSize = 500;
        int size = cids.size();
        if (size > batchSize) {
            int count = size / batchSize; //分次查询
            int subCount = size % batchSize; //最后一批查询
            List<ConversationImpl> result = new ArrayList<ConversationImpl>(size);
            int toIndex = 0;
            for (int i = 0; i < count; i++) {
                int fromValue = i * batchSize;
                toIndex = fromValue + batchSize;
                List<ConversationImpl> subList = queryConversationsByCids(cids.subList(fromValue, toIndex));
                if (subList != null) {
                    result.addAll(subList);
                }
            }
            if (subCount != 0) {
                List<ConversationImpl> subList = queryConversationsByCids(cids.subList(toIndex, cids.size()));
                if (subList != null) {
                    result.addAll(subList);
                }
            }
            return result;
        } else {
            return queryConversationsByCids(cids);
        }
    }

    /**
     * Loads every conversation and attaches its last message. Rows whose flag has bit 4 set and a
     * non-zero lastMid are reloaded from the message table, recorded in outdatedMsgMap, and then
     * written back through updateOutdatedLastMsg. All other rows are filled by fillLastMessages.
     * Throws WKException when the database cannot be opened.
     */
    protected List<ConversationImpl> queryConversations(Map<ConversationImpl, MessageImpl> outdatedMsgMap)
            throws WKException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14114")) {
            return (List<ConversationImpl>) change.ipc$dispatch("14114", new Object[]{this, outdatedMsgMap});
        }
        final String db = getReadableDatabase();
        if (db == null) {
            throw new WKException("database not readable");
        }

        final Cursor cursor = DBManager.getInstance().query(db, ConversationDBEntry.class,
                "tbconversation",
                DatabaseUtils.getColumnNames(ConversationDBEntry.class), null, null, null, null);
        List<ConversationImpl> result = new ArrayList<ConversationImpl>();
        if (cursor != null) {
            final int count = cursor.getCount();
            new StringBuilder().append("conv count ").append(count);
            try {
                // Only conversations that still need a last message from tblastmsg go into this
                // map. Outdated ones are kept out, so fillLastMessages cannot overwrite the
                // message just reloaded.
                Map<String, ConversationImpl> convs = new HashMap<String, ConversationImpl>(count);
                while (cursor.moveToNext()) {
                    final ConversationImpl conv = readConversation(cursor);
                    if (conv == null) {
                        continue;
                    }

                    result.add(conv);

                    // Index 5 is the lastMid column, which readConversation skips.
                    long lastMid = cursor.getLong(5);
                    // 最后消息已过期的会话,从消息表重新读取
                    if (lastMid != 0 && (conv.mFlag & 4) != 0) {
                        conv.mLastMessage = MessageDs.query(conv.mCid, lastMid, conv);
                        MessageImpl outdatedMsg = (MessageImpl) conv.mLastMessage;
                        // With a null map the outdated message is still attached, but it is not
                        // recorded here. updateOutdatedLastMsg then returns early, so the flag
                        // stays set and the reload happens again on the next call.
                        if (outdatedMsgMap != null) {
                            outdatedMsgMap.put(conv, outdatedMsg);
                        }
                        logLastMessage("queryConversations outdated:", conv.mLastMessage);
                        continue;
                    }
                    convs.put(conv.conversationId(), conv);
                }
                // This must run before the cursor closes and uses the same map that was filled
                // above. Each entry's value is the conversation's own last message, so the id
                // check inside always passes for non-null messages.
                updateOutdatedLastMsg(outdatedMsgMap);
                fillLastMessages(db, convs);
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds "SELECT * FROM tbconversation WHERE cid IN ( ?,?,? )" with one placeholder per
     * non-empty cid and binds the ids as arguments. It then reads the rows with readConversation
     * and attaches last messages in one batched lookup. Returns null when there is no database or
     * no cursor. On any Throwable, whatever rows were already read are returned.
     */
    private List<ConversationImpl> queryConversationsByCids(List<String> cids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14084")) {
            return (List<ConversationImpl>) change.ipc$dispatch("14084", new Object[]{this, cids});
        }
        final String db = getReadableDatabase();
        if (db == null) {
            return null;
        }

        DDStringBuilder sql = DDStringBuilderProxy.getDDStringBuilder();

        sql.append("SELECT * FROM ").append("tbconversation");
        sql.append(" WHERE ").append("cid").append(" IN ( ");
        StringBuilder cidBuilder = new StringBuilder();
        List<String> cidArgs = new ArrayList<String>();
        for (String cid : cids) {
            if (TextUtils.isEmpty(cid)) {
                continue;
            }
            cidBuilder.append("?");
            cidBuilder.append(",");
            cidArgs.add(cid);
        }
        // Drops the trailing comma. Worked example: two ids build "?,?," of length 4, which
        // becomes "?,?".
        if (cidBuilder.length() > 1) {
            cidBuilder.delete(cidBuilder.length() - 1, cidBuilder.length());
        }
        sql.append(cidBuilder.toString()).append(" )");
        List<ConversationImpl> result = new ArrayList<ConversationImpl>();
        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().queryRaw(db, ConversationDBEntry.class, sql.toString(),
                    cidArgs.toArray(new String[cidArgs.size()]));
            if (cursor == null) {
                return null;
            }
            TraceUtil.errorOnce("ConversationDB", "[queryByCids]" + " result size = " + cursor.getCount());
            while (cursor.moveToNext()) {
                final ConversationImpl conv = readConversation(cursor);
                if (conv == null) {
                    continue;
                }
                result.add(conv);
            }
            // A conversation with no tblastmsg row gets null from the map, so its mLastMessage is
            // set to null.
            Map<String, MessageImpl> lastMessages = queryLastMessageByCids(result);
            if (lastMessages != null) {
                //将lastmsg 赋值
                for (ConversationImpl conv : result) {
                    conv.mLastMessage = lastMessages.get(conv.conversationId());
                }
            }
        } catch (Throwable e) {
            TraceUtil.errorOnce("ConversationDB", "[queryByCids] error: " + android.util.Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 补全会话中因为缺字段,没有查询到最后一条消息内容的会话内容
     */
    private void fillLastMessages(String db, Map<String, ConversationImpl> convs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13597")) {
            change.ipc$dispatch("13597", new Object[]{this, db, convs});
            return;
        }
        // Consumes the map passed in. Each conversation found in tblastmsg is removed from it, so
        // the entries left are the ones with no stored last message.
        if (convs == null || convs.isEmpty()) {
            return;
        }

        // 先从最后消息表读取,没有命中的会话再去消息表查询
        Cursor cursor = DBManager.getInstance().query(db, LastMessageEntry.class, "tblastmsg", DatabaseUtils.getColumnNames(LastMessageEntry.class), null, null, null, null);
        if (cursor != null) {
            try {
                // The whole last-message table is scanned. Column 1 holds the cid, and rows for
                // conversations not in the map are ignored.
                while (cursor.moveToNext()) {
                    String cid = cursor.getString(1);
                    ConversationImpl conv = convs.remove(cid);
                    if (conv != null) {
                        conv.mLastMessage = MessageDs.fromCursor(cursor, conv);
                        logLastMessage("fillLastMessages while:", conv.mLastMessage);
                    }
                }
                // 每个用户只从消息表补全一次
                final String key = "FILL_LAST_MESSAGE" + IMContext.getInstance().getUid();
                if (!ModuleCenter.getInstance().getPrefsTools().getBoolean(key, false)) {
                    try {
                        for (Map.Entry<String, ConversationImpl> entry : convs.entrySet()) {
                            ConversationImpl conv = entry.getValue();
                            if (conv == null) {
                                continue;
                            }
                            MessageImpl msg = MessageDs.queryLastMessage(conv.mCid, conv);
                            if (msg != null) {
                                conv.mLastMessage = msg;
                                // Each message found is also copied into tblastmsg, so later loads
                                // can find it there without reading the message table.
                                insertLastMessage(conv.mCid, msg);
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.e("ConversationDB", "insert last message error " + e.getMessage());
                    }
                    // The flag is set even when the loop above threw, so a failed backfill is not
                    // retried for this user.
                    ModuleCenter.getInstance().getPrefsTools().setBoolean(key, true);
                }
            } finally {
                cursor.close();
            }
        }

    }


    /**
     * Reads the first tblastmsg row for the cid and builds the message with conv as its
     * conversation. Returns null for an empty cid, a missing database or no row.
     */
    protected MessageImpl queryLastMessage(String cid, ConversationImpl conv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14146")) {
            return (MessageImpl) change.ipc$dispatch("14146", new Object[]{this, cid, conv});
        }
        if (!TextUtils.isEmpty(cid)) {
            final String db = getReadableDatabase();
            if (db != null) {
                final Cursor cursor = DBManager.getInstance().query(db, LastMessageEntry.class, "tblastmsg", DatabaseUtils.getColumnNames(LastMessageEntry.class), SQL.WHERE_BY_CID, new String[]{cid}, null, "0, 1");
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            return MessageDs.fromCursor(cursor, conv);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up last messages for many conversations in tblastmsg and keys them by conversation id.
     * Lists above 500 are split into batches the same way as queryByCids, each batch going through
     * this method again. Returns null for empty input, no database, a null cursor, any Throwable
     * in a single batch, or a batched run that found nothing. A single batch that finds nothing
     * returns an empty map.
     */
    protected Map<String, MessageImpl> queryLastMessageByCids(List<ConversationImpl> convs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14232")) {
            return (Map<String, MessageImpl>) change.ipc$dispatch("14232", new Object[]{this, convs});
        }
        if (convs == null || convs.isEmpty()) {
            return null;
        }

        final String db = getReadableDatabase();
        if (db == null) {
            return null;
        }

        int batchSize = 500;
        int size = convs.size();
        if (size > batchSize) {
            int count = size / batchSize; //分次查询
            int subCount = size % batchSize; //最后一批查询
            Map<String, MessageImpl> result = new HashMap<String, MessageImpl>();
            int toIndex = 0;
            for (int i = 0; i < count; i++) {
                int fromValue = i * batchSize;
                toIndex = fromValue + batchSize;
                Map<String, MessageImpl> map = queryLastMessageByCids(convs.subList(fromValue, toIndex));
                if (map != null) {
                    result.putAll(map);
                }
            }
            if (subCount != 0) {
                Map<String, MessageImpl> map = queryLastMessageByCids(convs.subList(toIndex, size));
                if (map != null) {
                    result.putAll(map);
                }
            }
            // Unlike the single-batch path, an empty merged result returns null rather than an
            // empty map.
            return result.size() > 0 ? result : null;
        }

        // Maps cid to conversation so each message row can be bound to its owning conversation.
        // With duplicate ids the last conversation in the list wins.
        Map<String, ConversationImpl> convsMap = new HashMap<String, ConversationImpl>();
        for (ConversationImpl conv : convs) {
            if (conv == null) {
                continue;
            }

            String cid = conv.conversationId();
            if (TextUtils.isEmpty(cid)) {
                continue;
            }
            convsMap.put(cid, conv);
        }

        Map<String, MessageImpl> result = new HashMap<String, MessageImpl>();
        final DDStringBuilder sql = DDStringBuilderProxy.getDDStringBuilder();

        sql.append("SELECT * FROM ").append("tblastmsg").append(" WHERE ").append("cid").append(" IN (");

        StringBuilder cidBuilder = new StringBuilder();
        List<String> cidArgs = new ArrayList<String>();
        for (ConversationImpl conv : convs) {
            if (conv == null) {
                continue;
            }

            String cid = conv.conversationId();
            if (TextUtils.isEmpty(cid)) {
                continue;
            }

            cidBuilder.append("?");
            cidBuilder.append(",");
            cidArgs.add(cid);
        }
        if (cidBuilder.length() > 1) {
            cidBuilder.delete(cidBuilder.length() - 1, cidBuilder.length());
        }
        sql.append(cidBuilder.toString()).append(" )");

        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().queryRaw(db, LastMessageEntry.class, sql.toString(),
                    cidArgs.toArray(new String[cidArgs.size()]));

            if (cursor == null) {
                return null;
            }
            TraceUtil.errorOnce("ConversationDB", "[queryLastMessageByCids]" + " result size = " + cursor.getCount());
            while (cursor.moveToNext()) {
                // The cid column is found by name here, unlike the fixed positions used in
                // readConversation and fillLastMessages.
                String cid = cursor.getString(cursor.getColumnIndex("cid"));

                ConversationImpl conv = convsMap.get(cid);
                if (conv == null) {
                    continue;
                }

                MessageImpl msg = MessageDs.fromCursor(cursor, conv);
                if (msg != null) {
                    result.put(cid, msg);
                }
            }
        } catch (Throwable t) {
            TraceUtil.errorOnce("ConversationDB", "queryLastMessageByCids error: " + android.util.Log.getStackTraceString(t));
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 插入最后一条消息数据
     *
     * @param cid 会话id
     * @param msg 最后一条消息
     * @return 插入结果
     */
    public long insertLastMessage(String cid, Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13722")) {
            return (Long) change.ipc$dispatch("13722", new Object[]{this, cid, msg});
        }
        final String db = getWritableDatabase();

        if (db == null || TextUtils.isEmpty(cid) || msg == null) {
            return 0;
        }

        ContentValues values = MessageDs.buildContentValues(cid, (MessageImpl) msg);
        if (values == null) {
            return 0;
        }

        return DBManager.getInstance().insert(db, LastMessageEntry.class, "tblastmsg", values);
    }

    /**
     * 写入或替换最后一条消息
     *
     * @param cid 会话id
     * @param msg 最后一条消息
     * @return 替换结果
     */
    public long mergeLastMessage(String cid, Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13901")) {
            return (Long) change.ipc$dispatch("13901", new Object[]{this, cid, msg});
        }
        final String db = getWritableDatabase();
        if (db == null || TextUtils.isEmpty(cid) || msg == null) {
            return 0;
        }

        ContentValues values = MessageDs.buildContentValues(cid, (MessageImpl) msg);
        if (values == null) {
            return 0;
        }
        return DBManager.getInstance().replace(db, LastMessageEntry.class, "tblastmsg", values);
    }

    /**
     * 更新最后一条消息
     *
     * @param cid       会话id
     * @param msgId     消息id
     * @param newValues 需要更新的值
     * @return 更新条数
     */
    public int updateConversationLastMessage(String cid, long msgId, ContentValues newValues) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14644")) {
            return (Integer) change.ipc$dispatch("14644", new Object[]{this, cid, msgId, newValues});
        }
        final String db = getWritableDatabase();
        if (db == null || TextUtils.isEmpty(cid) || newValues == null || newValues.size() == 0) {
            return 0;
        }
        return DBManager.getInstance().update(db, LastMessageEntry.class, "tblastmsg", newValues,
                SQL.WHERE_BY_CID_AND_MSG_ID, new String[]{cid, String.valueOf(msgId)});
    }

    /**
     * Empties tblastmsg with the always-true clause "1". Returns -1 when there is no database.
     */
    public int deleteAllLastMessage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13372")) {
            return (Integer) change.ipc$dispatch("13372", new Object[]{this});
        }
        final String db = getReadableDatabase();
        if (db == null) {
            return -1;
        }
        return DBManager.getInstance().delete(db, LastMessageEntry.class, "tblastmsg", "1", null);
    }

    /**
     * Returns the number of last-message rows deleted for the cid, or -1 when the cid is empty or
     * there is no database.
     */
    public long deleteLastMessage(String cid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13403")) {
            return (Long) change.ipc$dispatch("13403", new Object[]{this, cid});
        }
        if (!TextUtils.isEmpty(cid)) {
            final String db = getReadableDatabase();
            if (db != null) {
                return DBManager.getInstance().delete(db, LastMessageEntry.class, "tblastmsg", SQL.WHERE_BY_CID, new String[]{cid});
            }
        }

        return -1;
    }

    /**
     * Logs only when Utils.lastMsgLog accepts the message. An accepted message must have a
     * conversation, because its id is read for the log text.
     */
    private void logLastMessage(String tag, Message lastMessage) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14255")) {
            change.ipc$dispatch("14255", new Object[]{this, tag, lastMessage});
            return;
        }
        if (Utils.lastMsgLog(lastMessage)) {
            TraceUtil.infoOnce("[Conv lastMsg]", tag + " msgId=" + lastMessage.messageId() + " unreadCount="
                    + lastMessage.unReadCount() + " recallStatus=" + lastMessage.recallStatus() + " cid="
                    + lastMessage.conversation().conversationId());
        }
    }
}
