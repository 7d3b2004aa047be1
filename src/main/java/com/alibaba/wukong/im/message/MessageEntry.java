/*
 * Maps one stored message row to a Java object for the bee table layer. The class-level @DBTable
 * names the table, and each public field's @DBColumn gives its column name, position (sort),
 * nullability, default and index membership. Column names come from the ColumnName constants, so a
 * field's Java name can differ from its column. clear() sets every field back to its declared
 * column default, or to 0 or null where none is declared.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * The table name is read from TABLE_NAME, so changing that constant changes which table every
 * entry maps to.
 */
@DBTable(name = MessageEntry.TABLE_NAME)
public class MessageEntry extends BaseTableEntry {

    private static transient IpChange $ipChange;

    /**
     * table name
     */
    public static final String TABLE_NAME = "tbmsg";

    /**
     * Column name
     */
    public static class ColumnName {
        /**
         * These strings are the column names the annotations below refer to, so editing one
         * renames the column that its field is stored in.
         */
        public static final String NAME_CID = "cid";
        public static final String NAME_LOCALID = "localId";
        public static final String NAME_MID = "mid";
        public static final String NAME_SENDERID = "senderId";
        public static final String NAME_TYPE = "type";
        public static final String NAME_CREATORTYPE = "creatorType";
        public static final String NAME_CREATEDAT = "createdAt";
        public static final String NAME_LASTMODIFY = "lastModify";
        public static final String NAME_MESSAGESTATUS = "messageStatus";
        public static final String NAME_UNREADCOUNT = "unreadCount";
        public static final String NAME_TOTALCOUNT = "totalCount";
        public static final String NAME_CONTENTTYPE = "contentType";
        public static final String NAME_CONTENT = "content";
        public static final String NAME_TAG = "tag";
        public static final String NAME_EXTENSION = "extension";
        public static final String NAME_MEMBERTAG = "memberTag";
        public static final String NAME_MEMBEREXTENSION = "memberExtension";
        public static final String NAME_ISREAD = "isRead";
        public static final String NAME_EXT = "ext";
        public static final String NAME_RECALL = "recall";
        public static final String NAME_SHIELD_STATUS = "shieldStatus";
        public static final String NAME_VIEW_STATUS = "viewStatus";
        public static final String NAME_SENTLOCALTIME = "sentlocaltime";
        public static final String NAME_LAST_UPDATE_UNREAD_COUNT = "lastUpdateUnreadCount";
        public static final String NAME_AT_OPEN_ID_OBJECT_LIST_STRING = "atOpenIdObjectListString";
    }

    /**
     * cid is position 1 and mid is position 2 of the unique index idx_msg_cid_mid, so rows (cid
     * "a", mid 5) and (cid "b", mid 5) may both exist, but a second row with cid "a" and mid 5 may
     * not.
     */
    @DBColumn(name = ColumnName.NAME_CID, nullable = false, sort = 1, uniqueIndexName = "idx_msg_cid_mid:1")
    public String cid;

    @DBColumn(name = ColumnName.NAME_LOCALID, sort = 2)
    public String localId;

    /**
     * mid also has its own single-column index, idx_message_mid, so lookups by mid alone are
     * indexed without cid.
     */
    @DBColumn(name = ColumnName.NAME_MID, nullable = false, sort = 3,
            indexName = "idx_message_mid:1", uniqueIndexName = "idx_msg_cid_mid:2")
    public long mid;

    @DBColumn(name = ColumnName.NAME_SENDERID, nullable = false, sort = 4)
    public long senderId;

    /**
     * The declared defaults match what clear() assigns: 1 here and for creatorType, contentType
     * and isRead, and 0 for every other int or long column that declares a default.
     */
    @DBColumn(name = ColumnName.NAME_TYPE, defaultValue = "1", sort = 5)
    public int type;

    @DBColumn(name = ColumnName.NAME_CREATORTYPE, defaultValue = "1", sort = 6)
    public int creatorType;

    /**
     * createdAt is indexed on its own through idx_msg_createdAt.
     */
    @DBColumn(name = ColumnName.NAME_CREATEDAT, nullable = false, sort = 7, indexName = "idx_msg_createdAt:1")
    public long createdAt;

    @DBColumn(name = ColumnName.NAME_LASTMODIFY, nullable = false, sort = 8)
    public long lastModify;

    @DBColumn(name = ColumnName.NAME_MESSAGESTATUS, defaultValue = "0", sort = 9)
    public int messageStatus;

    @DBColumn(name = ColumnName.NAME_UNREADCOUNT, defaultValue = "0", sort = 10)
    public int unreadCount;

    @DBColumn(name = ColumnName.NAME_TOTALCOUNT, defaultValue = "0", sort = 11)
    public int totalCount;

    @DBColumn(name = ColumnName.NAME_CONTENTTYPE, defaultValue = "1", sort = 12)
    public int contentType;

    @DBColumn(name = ColumnName.NAME_CONTENT, sort = 13)
    public String content;

    /**
     * tag and memberTag declare no default, and clear() resets them to 0.
     */
    @DBColumn(name = ColumnName.NAME_TAG, sort = 14)
    public long tag;

    @DBColumn(name = ColumnName.NAME_EXTENSION, sort = 15)
    public String extension;

    @DBColumn(name = ColumnName.NAME_MEMBERTAG, sort = 16)
    public long memberTag;

    @DBColumn(name = ColumnName.NAME_MEMBEREXTENSION, sort = 17)
    public String memberExtension;

    @DBColumn(name = ColumnName.NAME_ISREAD, defaultValue = "1", sort = 18)
    public int isRead;

    @DBColumn(name = ColumnName.NAME_EXT, sort = 19)
    public String ext;

    @DBColumn(name = ColumnName.NAME_RECALL, defaultValue = "0", sort = 20)
    public int recall;

    /**
     * The column name is all lower case, sentlocaltime, unlike the field name.
     */
    @DBColumn(name = ColumnName.NAME_SENTLOCALTIME, defaultValue = "0", sort = 21)
    public long sentLocalTime;

    @DBColumn(name = ColumnName.NAME_VIEW_STATUS, defaultValue = "0", sort = 22)
    public int viewStatus;

    @DBColumn(name = ColumnName.NAME_SHIELD_STATUS, defaultValue = "0", sort = 23)
    public int shieldStatus;

    @DBColumn(name = ColumnName.NAME_LAST_UPDATE_UNREAD_COUNT, defaultValue = "0", sort = 24)
    public long lastUpdateUnreadCount;

    /**
     * The field is named atOpenIdObjectString, while its column is atOpenIdObjectListString.
     */
    @DBColumn(name = ColumnName.NAME_AT_OPEN_ID_OBJECT_LIST_STRING, sort = 25)
    public String atOpenIdObjectString;

    /**
     * Resets all 25 mapped fields. Each String becomes null, type, creatorType, contentType and
     * isRead become 1, and every other number becomes 0. A column added to this class must also be
     * reset here, otherwise clear() leaves its previous value in place.
     */
    public void clear() {
        // If a handler is registered for this id, it does the reset instead, and none of the
        // assignments below run.
        if (AndroidInstantRuntime.support($ipChange, "21590")) {
            $ipChange.ipc$dispatch("21590", new Object[]{this});
            return;
        }
        cid = null;
        localId = null;
        mid = 0;
        senderId = 0;
        type = 1;
        creatorType = 1;
        createdAt = 0;
        lastModify = 0;
        messageStatus = 0;
        unreadCount = 0;
        totalCount = 0;
        contentType = 1;
        content = null;
        tag = 0;
        extension = null;
        memberTag = 0;
        memberExtension = null;
        isRead = 1;
        ext = null;
        recall = 0;
        sentLocalTime = 0;
        shieldStatus = 0;
        viewStatus = 0;
        lastUpdateUnreadCount = 0;
        atOpenIdObjectString = null;
    }

}
