/*
 * Maps one row of the common-conversation table to an object. Each row is unique by conversation
 * id and holds usage counters and timestamps. Both toDBEntry factories fill only cid and title and
 * leave counters and times at zero, so whatever writes the row must fill those in before storing
 * it.
 */
package com.alibaba.android.search.datasource.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;

@DBTable(name = CommonConversationEntry.TABLE_NAME)
public class CommonConversationEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_common_conversation";

    /**
     * Returns null for a null conversation, and otherwise copies only its id and title.
     */
    public static CommonConversationEntry toDBEntry(Conversation conversation) {
        if (null == conversation) {
            return null;
        }

        CommonConversationEntry entry = new CommonConversationEntry();
        entry.cid = conversation.conversationId();
        entry.title = conversation.title();

        return entry;
    }

    /**
     * Looks up the "cid" and "title" keys, so a map that lacks them produces null fields,
     * including a null cid.
     */
    public static CommonConversationEntry toDBEntry(Map<String, String> conversationMap) {
        if (null == conversationMap) {
            return null;
        }

        CommonConversationEntry entry = new CommonConversationEntry();
        entry.cid = conversationMap.get(ColumnName.NAME_CID);
        entry.title = conversationMap.get(ColumnName.NAME_TITLE);

        return entry;
    }

    public static class ColumnName {
        public static final String NAME_CID = "cid";
        public static final String NAME_TITLE = "title";
        public static final String NAME_MODIFYTIME = "modifyTime";
        public static final String NAME_COUNT = "count";
        public static final String NAME_SEARCH_MODIFYTIME = "searchModifyTime";
        public static final String NAME_SEARCH_COUNT = "searchCount";
        public static final String NAME_CHAT_COUNT = "chatCount";
    }

    /**
     * cid may not be null and has a single-column unique index, so a replace with the same cid
     * overwrites the existing row.
     */
    @DBColumn(name = ColumnName.NAME_CID, sort = 1, nullable = false, uniqueIndexName = "idx_convertab_cid:1")
    public String cid;

    @DBColumn(name = ColumnName.NAME_TITLE, sort = 2)
    public String title;

    @DBColumn(name = ColumnName.NAME_MODIFYTIME, sort = 3, defaultValue = "0", nullable = false)
    public long modifyTime;

    /**
     * Not kept up to date by the entry itself; the writer sets it to chatCount plus searchCount.
     */
    @DBColumn(name = ColumnName.NAME_COUNT, sort = 4, defaultValue = "0")
    public long count;

    /**
     * Changed only by merges that come from search, while modifyTime changes on every merge.
     */
    @DBColumn(name = ColumnName.NAME_SEARCH_MODIFYTIME, sort = 5, defaultValue = "0", nullable = false)
    public long searchModifyTime;

    @DBColumn(name = ColumnName.NAME_SEARCH_COUNT, sort = 6, defaultValue = "0")
    public long searchCount;

    @DBColumn(name = ColumnName.NAME_CHAT_COUNT, sort = 7, defaultValue = "0")
    public long chatCount;
}
