/*
 * Maps a group theme to a row of table tb_group_theme through the BaseTableEntry framework,
 * holding a theme id, an integer version and the theme content as a string.
 */
package com.alibaba.android.dingtalkim.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = GroupThemeEntry.TABLE_NAME)
public class GroupThemeEntry extends BaseTableEntry {

    public static transient volatile IpChange $ipChange;

    public static final String NAME_CONTENT = "content";
    /**
     * Names the themeId column, which is non-null and carries the unique index idx_group_theme_id,
     * so the database rejects a second row with the same id.
     */
    public static final String NAME_THEME_ID = "themeId";
    public static final String NAME_VERSION = "version";
    // 数据库表名
    public static final String TABLE_NAME = "tb_group_theme";
    /* 主题内容 */
    @DBColumn(name = "content", sort = 3)
    public String content;
    /* 主题id */
    @DBColumn(name = "themeId", nullable = false, sort = 1, uniqueIndexName = "idx_group_theme_id")
    public String themeId;
    /* 主题版本 */
    @DBColumn(name = "version", sort = 2)
    public int version;

}
