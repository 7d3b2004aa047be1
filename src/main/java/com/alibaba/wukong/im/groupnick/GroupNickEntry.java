/*
 * Declares the tb_group_nick table for the bee table library. Each annotated public field is a
 * column and its sort value sets the column's position. cid and uid together form the unique index
 * idx_group_nick_cid_uid, and cid also has its own index.
 */
package com.alibaba.wukong.im.groupnick;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = GroupNickEntry.TABLE_NAME)
public class GroupNickEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_group_nick";

    public static class ColumnName {
        public static final String NAME_CID = "cid";
        public static final String NAME_UID = "uid";
        public static final String NAME_GROUP_NICK = "groupNick";
        public static final String NAME_GROUP_NICK_PINYIN = "groupNickPinyin";
        public static final String NAME_TAG = "tag";
        public static final String NAME_MODIFY_TIME = "modifyTime";
    }

    /**
     * The :1 and :2 suffixes give each column's place in the composite unique index, with cid
     * first.
     */
    @DBColumn(name = ColumnName.NAME_CID, nullable = false, sort = 1, indexName = "idx_group_nick_cid:1", uniqueIndexName = "idx_group_nick_cid_uid:1")
    public String cid;

    @DBColumn(name = ColumnName.NAME_UID, nullable = false, sort = 2, uniqueIndexName = "idx_group_nick_cid_uid:2")
    public long uid;

    @DBColumn(name = ColumnName.NAME_GROUP_NICK, nullable = true, sort = 3)
    public String groupNick;

    @DBColumn(name = ColumnName.NAME_GROUP_NICK_PINYIN, nullable = true, sort = 4)
    public String groupNickPinyin;

    @DBColumn(name = ColumnName.NAME_TAG, nullable = false, sort = 5)
    public int tag;

    @DBColumn(name = ColumnName.NAME_MODIFY_TIME, nullable = false, sort = 6)
    public long modifyTime;

    /**
     * Resets every column to its default so that GroupNickDb can reuse one instance across the
     * rows of a bulk write.
     */
    public void clear() {
        cid = null;
        uid = 0;
        groupNick = null;
        groupNickPinyin = null;
        tag = 0;
        modifyTime = 0;
    }
}
