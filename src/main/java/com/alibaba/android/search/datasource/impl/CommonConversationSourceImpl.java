/*
 * Stores and reads conversation usage records in a per-account database and counts how often each
 * conversation is reached from search and from chat. Both merge overloads turn their input into an
 * entry and pass it to mergeEntry. mergeEntry reads the existing row by cid, carries its counters
 * forward, increments the counter for the given source, recomputes the total and timestamps, and
 * writes the row with a replace statement. queryEntries reads rows up to a limit and drops any
 * without a cid.
 */
package com.alibaba.android.search.datasource.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.BaseSearchConsts;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.datasource.CommonConversationSource;
import com.alibaba.android.search.datasource.entry.CommonConversationEntry;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonConversationSourceImpl extends AbsDataSource implements CommonConversationSource {
    public static final String DATASOURCE_NAME = "CommonConversationSourceImpl";

    /**
     * Holds the "cid = ? " clause used to look up one row by conversation id.
     */
    private final static class ConversationWhere {
        public final static String whereClause =
                StringUtils.getAppendString(CommonConversationEntry.ColumnName.NAME_CID, " = ? ");
    }

    @Override
    protected String getDatabaseName() {
        String databaseName = super.getDatabaseName();

        AuthInfo info = AuthService.getInstance().latestAuthInfo();
        // With auth info whose openId is non-zero, the file name becomes the md5 of
        // "openId@domain" plus ".db", giving each account its own database. Otherwise the base
        // name is kept.
        if (info != null && info.getOpenId() != 0) {
            databaseName = Utils.md5(info.getOpenId() + "@" + info.getDomain()) + ".db";
        }

        return databaseName;
    }

    @Override
    public int merge(Conversation c, int from) {
        // Returns 0 for null input, and otherwise mergeEntry's result of 0 or 1.
        if (null == c) {
            return 0;
        }

        CommonConversationEntry entry = CommonConversationEntry.toDBEntry(c);
        return mergeEntry(entry, from);
    }

    @Override
    public int merge(DingtalkConversation dc, int from) {
        if (null == dc) {
            return 0;
        }

        // Prefers the conversation object and falls back to the string map. If both are null,
        // entry stays null and mergeEntry returns 0.
        CommonConversationEntry entry = null;
        Conversation c = dc.mConversation;
        if (null != c) {
            entry = CommonConversationEntry.toDBEntry(c);
        } else {
            Map<String, String> conversationMap = dc.mConversationMap;
            if (null != conversationMap) {
                entry = CommonConversationEntry.toDBEntry(conversationMap);
            }
        }

        return mergeEntry(entry, from);
    }

    @Override
    public List<CommonConversationEntry> queryEntries(int limit) {
        DBManager dbManager = mDBManager;
        // The last argument is "0, " plus limit, for example "0, 20" for a limit of 20, meaning
        // offset 0 and at most 20 rows.
        Cursor cursor = dbManager.query(getDatabaseName(), CommonConversationEntry.class,
                CommonConversationEntry.TABLE_NAME,
                BaseTableEntry.getColumnNames(CommonConversationEntry.class),
                null,
                null,
                null,
                "0, " + limit);
        // Stays null when the query returns no cursor. If reading fails midway, the rows read so
        // far are still returned.
        List<CommonConversationEntry> entries = null;
        if (cursor != null) {
            try {
                entries = new ArrayList<CommonConversationEntry>();
                while (cursor.moveToNext()) {
                    CommonConversationEntry entry = new CommonConversationEntry();
                    entry.fillWithCursor(cursor);

                    // Rows with a null or empty cid are left out of the result.
                    if (!TextUtils.isEmpty(entry.cid)) {
                        entries.add(entry);
                    }
                }
            } catch (Exception e) {
                SearchTraceUtils.traceException("queryEntries", "", "", e);
            } finally {
                cursor.close();
            }
        }

        return entries;
    }

    private int mergeEntry(CommonConversationEntry entry, int from) {
        if (null == entry) {
            return 0;
        }

        // Ends as 1 only if the statement executes, and stays 0 on any failure.
        AtomicInteger successCount = new AtomicInteger(0);

        SQLiteStatement sqLiteStatement = null;
        try {
            // A replace statement is used so that, because of the unique index on cid, writing a
            // known cid overwrites its row instead of adding one.
            sqLiteStatement = mDBManager.compileStatement(getDatabaseName(), CommonConversationEntry.class,
                    DatabaseUtils.getReplaceStatement(CommonConversationEntry.class, CommonConversationEntry.TABLE_NAME));
            Cursor cursor = mDBManager.query(getDatabaseName(),
                    CommonConversationEntry.class,
                    CommonConversationEntry.TABLE_NAME,
                    BaseTableEntry.getColumnNames(CommonConversationEntry.class),
                    ConversationWhere.whereClause,
                    new String[]{String.valueOf(entry.cid)},
                    null,
                    null);

            if (cursor != null) {
                try {
                    // Only the two counters are carried over from the stored row; title and times
                    // come from the new entry.
                    if (cursor.moveToFirst()) {
                        CommonConversationEntry oldEntry = new CommonConversationEntry();
                        oldEntry.fillWithCursor(cursor);
                        entry.searchCount = oldEntry.searchCount;
                        entry.chatCount = oldEntry.chatCount;
                    }
                } catch (Exception e) {
                    SearchTraceUtils.traceException("CommonConversationSourceImpl merge", "", "", e);
                } finally {
                    cursor.close();
                }
            }

            // Example: a stored row with searchCount 2 and chatCount 3 merged from search gives
            // searchCount 3, count 6 and a new searchModifyTime. Merged from chat, it gives
            // chatCount 4 and count 7. Any other from value changes no counter but still rewrites
            // the row and its modifyTime.
            if (from == BaseSearchConsts.CommonSearchSource.FROM_SEARCH.getValue()) {
                entry.searchCount++;
                entry.searchModifyTime = System.currentTimeMillis();
            } else if (from == BaseSearchConsts.CommonSearchSource.FROM_CHAT.getValue()) {
                entry.chatCount++;
            }
            entry.count = entry.chatCount + entry.searchCount;
            entry.modifyTime = System.currentTimeMillis();

            // Binds the entry's columns in their declared order, executes, and then clears the
            // bindings on the statement.
            entry.bindArgs(sqLiteStatement);
            sqLiteStatement.execute();
            sqLiteStatement.clearBindings();

            successCount.incrementAndGet();
        } catch (Exception e) {
            // A failure while compiling, querying, binding or executing is traced and leaves the
            // result at 0. The finally block closes the statement in every case.
            SearchTraceUtils.traceException("CommonConversationSourceImpl execute", "", "", e);
        } finally {
            closeSQLiteStatement(sqLiteStatement);
        }

        return successCount.intValue();
    }
}
