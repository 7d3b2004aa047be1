/*
 * Row mapping for the tbconversation table: the class-level @DBTable names the table, and every
 * public field is one column. Each field's @DBColumn takes its name from ColumnName, gives its
 * position through sort (1 to 39) and, for several columns, a default value. The cid column is the
 * only one declared non-nullable and carries a unique index, so the table holds at most one row
 * per conversation id. clear() overrides BaseTableEntry's method and puts each field back to its
 * column default.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = "tbconversation")
public class ConversationDBEntry extends BaseTableEntry {

    private static transient IpChange $ipChange;

    public static final String TABLE_NAME = "tbconversation";

    public static class ColumnName {
        public static final String NAME_CATEGORY = "category";
        public static final String NAME_EXT_INFO = "extInfo";
        public static final String NAME_CID = "cid";
        public static final String NAME_TAG = "tag";
        public static final String NAME_TYPE = "type";
        public static final String NAME_TITLE = "title";
        public static final String NAME_LASTMID = "lastMid";
        public static final String NAME_ICON = "icon";
        public static final String NAME_STATUS = "status";
        public static final String NAME_DRAFT = "draftContent";
        public static final String NAME_MEMBER_COUNT = "memberCount";
        public static final String NAME_EXT = "ext";
        public static final String NAME_MEMBER_EXT = "memberExt";
        public static final String NAME_CREATEAT = "createAt";
        public static final String NAME_ISNOTIFICATION = "isNotification";
        public static final String NAME_ATSTATUS = "atStatus";
        public static final String NAME_DESC = "desc";
        public static final String NAME_TOP = "top";
        public static final String NAME_LASTMODIFY = "lastModify";
        public static final String NAME_NOTIFICATIONSOUND = "notificationSound";
        public static final String NAME_UNREADCOUNT = "unreadCount";
        public static final String NAME_AUTHORITY = "authority";
        public static final String NAME_MEMBERS = "members";
        public static final String NAME_MEMBER_LIMIT = "memberLimit";
        public static final String NAME_OWNERID = "ownerId";
        public static final String NAME_JOIN_VALIDATION_TYPE = "joinValidationType";
        public static final String NAME_GROUP_ICON_TYPE = "groupIconType";
        public static final String NAME_GROUP_ICON = "groupIcon";
        public static final String NAME_GROUP_ICON_TAG = "groupIconTag";
        public static final String NAME_SHOW_HISTORY_TYPE = "showHistoryType";
        public static final String NAME_BAN_WORDS_TYPE = "banWordsType";
        public static final String NAME_IN_BAN_WHITE = "inBanWhite";
        public static final String NAME_IN_BAN_BLACK = "inBanBlack";
        public static final String NAME_BAN_WORDS_TIME = "banWordsTime";
        public static final String NAME_GROUP_ID = "groupId";
        /**
         * Listed here before the titleSearchable constant, yet its column has sort 37, after
         * titleSearchable's 36; the sort values follow the field order, not the order of this
         * list.
         */
        public static final String NAME_GROUP_ID_SEARCHABLE = "groupIdSearchable";
        public static final String NAME_TITLE_SEARCHABLE = "titleSearchable";
        public static final String NAME_AT_ALL_TYPE = "atAllType";
        public static final String NAME_CATEGORY_ID = "categoryId";
    }

    /**
     * 会话唯一标识
     */
    @DBColumn(name = ColumnName.NAME_CID, uniqueIndexName = "idx_convertab_cid:1", sort = 1, nullable = false)
    public String cid;

    /**
     * 会话TAG标识
     */
    @DBColumn(name = ColumnName.NAME_TAG, sort = 2)
    public long tag;

    /**
     * 会话TYPE标识
     */
    @DBColumn(name = ColumnName.NAME_TYPE, sort = 3)
    public int type;

    /**
     * 会话名称
     */
    @DBColumn(name = ColumnName.NAME_TITLE, sort = 4)
    public String title;

    /**
     * 最新消息标识
     */
    @DBColumn(name = ColumnName.NAME_LASTMID, sort = 5)
    public long lastMid;

    /**
     * 会话ICON
     */
    @DBColumn(name = ColumnName.NAME_ICON, sort = 6)
    public String icon;

    /**
     * 未读数
     */
    @DBColumn(name = ColumnName.NAME_UNREADCOUNT, defaultValue = "0", sort = 7)
    public int unreadCount;

    /**
     * 草稿
     */
    @DBColumn(name = ColumnName.NAME_DRAFT, sort = 8)
    public String draftContent;

    /**
     * 状态
     */
    @DBColumn(name = ColumnName.NAME_STATUS, sort = 9)
    public int status;

    /**
     * 成员数量
     */
    @DBColumn(name = ColumnName.NAME_MEMBER_COUNT, sort = 10)
    public int memberCount;

    /**
     * ext
     */
    @DBColumn(name = ColumnName.NAME_EXT, sort = 11)
    public String ext;

    @DBColumn(name = ColumnName.NAME_MEMBER_EXT, sort = 12)
    public String memberExt;

    @DBColumn(name = ColumnName.NAME_CREATEAT, sort = 13)
    public long createAt;

    /**
     * Defaults to 1, and clear() restores 1, unlike the other int columns with defaults, which
     * start at 0.
     */
    @DBColumn(name = ColumnName.NAME_ISNOTIFICATION, defaultValue = "1", sort = 14)
    public int isNotification;

    @DBColumn(name = ColumnName.NAME_ATSTATUS, defaultValue = "0", sort = 15)
    public int atStatus;

    @DBColumn(name = ColumnName.NAME_DESC, sort = 16)
    public String desc;

    @DBColumn(name = ColumnName.NAME_TOP, defaultValue = "0", sort = 17)
    public long top;

    /**
     * A long column defaulting to 0, which clear() also restores.
     */
    @DBColumn(name = ColumnName.NAME_LASTMODIFY, defaultValue = "0", sort = 18)
    public long lastModify;

    /**
     * notificationSound, members and extInfo are free-form strings with no default, and clear()
     * sets them to null.
     */
    @DBColumn(name = ColumnName.NAME_NOTIFICATIONSOUND, sort = 19)
    public String notificationSound;

    @DBColumn(name = ColumnName.NAME_AUTHORITY, defaultValue = "0", sort = 20)
    public int authority;

    @DBColumn(name = ColumnName.NAME_MEMBERS, sort = 21)
    public String members;

    /**
     * memberLimit, like memberCount, declares no defaultValue, unlike most of the later int
     * columns.
     */
    @DBColumn(name = ColumnName.NAME_MEMBER_LIMIT, sort = 22)
    public int memberLimit;

    /**
     * 群分类
     */
    @DBColumn(name = ColumnName.NAME_CATEGORY, sort = 23)
    public int category;

    /**
     * 群扩展信息
     */
    @DBColumn(name = ColumnName.NAME_EXT_INFO, sort = 24)
    public String extInfo;

    /**
     * 群主openId
     */
    @DBColumn(name = ColumnName.NAME_OWNERID, defaultValue = "0", sort = 25)
    public long ownerId;

    @DBColumn(name = ColumnName.NAME_JOIN_VALIDATION_TYPE, defaultValue = "0", sort = 26)
    public long joinValidationType;

    /**
     * 群icon类型
     */
    @DBColumn(name = ColumnName.NAME_GROUP_ICON_TYPE, defaultValue = "0", sort = 27)
    public int groupIconType;

    /**
     * 群icon
     */
    @DBColumn(name = ColumnName.NAME_GROUP_ICON, sort = 28)
    public String groupIcon;

    @DBColumn(name = ColumnName.NAME_GROUP_ICON_TAG, defaultValue = "0", sort = 29)
    public long groupIconTag;

    @DBColumn(name = ColumnName.NAME_SHOW_HISTORY_TYPE, defaultValue = "0", sort = 30)
    public int showHistoryType;

    @DBColumn(name = ColumnName.NAME_BAN_WORDS_TYPE, defaultValue = "0", sort = 31)
    public int banWordsType;

    /**
     * inBanWhite and inBanBlack are separate int columns, each defaulting to 0 and reset to 0 by
     * clear().
     */
    @DBColumn(name = ColumnName.NAME_IN_BAN_WHITE, defaultValue = "0", sort = 32)
    public int inBanWhite;

    @DBColumn(name = ColumnName.NAME_IN_BAN_BLACK, defaultValue = "0", sort = 33)
    public int inBanBlack;

    @DBColumn(name = ColumnName.NAME_BAN_WORDS_TIME, defaultValue = "0", sort = 34)
    public long banWordsTime;

    @DBColumn(name = ColumnName.NAME_GROUP_ID, defaultValue = "0", sort = 35)
    public long groupId;

    /**
     * Both searchable flags are int columns defaulting to 0; their sort numbers follow the field
     * order, 36 and then 37.
     */
    @DBColumn(name = ColumnName.NAME_TITLE_SEARCHABLE, defaultValue = "0", sort = 36)
    public int titleSearchable;

    @DBColumn(name = ColumnName.NAME_GROUP_ID_SEARCHABLE, defaultValue = "0", sort = 37)
    public int groupIdSearchable;

    @DBColumn(name = ColumnName.NAME_AT_ALL_TYPE, defaultValue = "0", sort = 38)
    public int atAllType;

    /**
     * 群分类ID
     */
    @DBColumn(name = ColumnName.NAME_CATEGORY_ID, defaultValue = "0", sort = 39)
    public long categoryId;

    /*
     * (non-Javadoc)
     *
     * @see com.alibaba.bee.impl.table.BaseTableEntry#clear()
     */
    public void clear() {
        // Resets every column field, in declaration order, to its column default: 1 for
        // isNotification and 0 or null for the rest. A column added to the class must be added
        // here too, or a cleared entry would still carry the previous value.
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "19098")) {
            ipChange$.ipc$dispatch("19098", new Object[] {this });
            return;
        }
        // cid becomes null even though its column is non-null, so a cleared entry needs a cid
        // assigned before it is stored.
        this.cid = null;
        this.tag = 0;
        this.type = 0;
        this.title = null;
        this.lastMid = 0;
        this.icon = null;
        this.unreadCount = 0;
        this.draftContent = null;
        this.status = 0;
        this.memberCount = 0;
        this.ext = null;
        this.memberExt = null;
        this.createAt = 0;
        // Set to 1, not 0, to match the column's defaultValue.
        this.isNotification = 1;
        this.atStatus = 0;
        this.desc = null;
        this.top = 0;
        this.lastModify = 0;
        this.notificationSound = null;
        this.authority = 0;
        this.members = null;
        this.memberLimit = 0;
        this.category = 0;
        this.extInfo = null;
        this.ownerId = 0;
        this.joinValidationType = 0;
        this.groupIconType = 0;
        this.groupIcon = null;
        this.groupIconTag = 0;
        this.showHistoryType = 0;
        this.banWordsType = 0;
        this.inBanWhite = 0;
        this.inBanBlack = 0;
        this.banWordsTime = 0;
        this.groupId = 0;
        this.groupIdSearchable = 0;
        this.titleSearchable = 0;
        this.atAllType = 0;
        // Last to be reset, matching its place as sort 39.
        this.categoryId = 0;
    }

}
