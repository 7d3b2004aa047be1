/*
 * Maps one row of tb_org_username, holding username, nick, their pinyin forms, modifyTime and ver.
 * oid and uid together form one unique key, so a uid has at most one row per oid. The class only
 * declares columns and has no conversion or reset methods.
 */
package com.alibaba.android.user.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = OrgUserNameEntry.TABLE_NAME)
public class OrgUserNameEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_org_username";

    //=================================表字段定义================================
    public static final String NAME_OID = "oid";
    public static final String NAME_UID = "uid";
    public static final String NAME_MODIFYTIME = "modifyTime";
    public static final String NAME_USERNAME = "username";
    public static final String NAME_PINYIN = "pinyin";
    public static final String NAME_NICK_PINYIN = "nickPinyin";
    public static final String NAME_NICK = "nick";
    public static final String NAME_VER = "ver";
    //=================================表字段定义================================

    @DBColumn(name = NAME_OID, sort = 1, nullable = false, uniqueIndexName = "idx_tb_org_username_sort_uids:1")
    public long oid;

    /**
     * uid shares its unique index name with oid. The :1 and :2 suffixes place the two columns
     * within that one composite key.
     */
    @DBColumn(name = NAME_UID, sort = 2, nullable = false, uniqueIndexName = "idx_tb_org_username_sort_uids:2")
    public long uid;

    @DBColumn(name = NAME_USERNAME, sort = 3)
    public String username;

    @DBColumn(name = NAME_MODIFYTIME, sort = 4, nullable = false)
    public long modifyTime;

    @DBColumn(name = NAME_PINYIN, sort = 5)
    public String pinyin;

    @DBColumn(name = NAME_NICK, sort = 6)
    public String nick;

    @DBColumn(name = NAME_NICK_PINYIN, sort = 7)
    public String nickPinyin;

    @DBColumn(name = NAME_VER, sort = 8)
    public long ver;
}
