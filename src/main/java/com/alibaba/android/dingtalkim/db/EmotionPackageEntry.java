/*
 * Maps an emotion package to a row of table tb_emotion_package through the BaseTableEntry
 * framework. Its seven columns, ordered by sort, are package_id, package_name, package_media_id,
 * package_state, package_icon_media_id, package_desc and package_price.
 */
package com.alibaba.android.dingtalkim.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = EmotionPackageEntry.TABLE_NAME)
public class EmotionPackageEntry extends BaseTableEntry {

    public static transient volatile IpChange $ipChange;

    public static final String NAME_PACKAGE_DESC = "package_desc";
    public static final String NAME_PACKAGE_ICON_MEDIA_ID = "package_icon_media_id";
    public static final String NAME_PACKAGE_ID = "package_id";
    public static final String NAME_PACKAGE_MEDIA_ID = "package_media_id";
    public static final String NAME_PACKAGE_NAME = "package_name";
    public static final String NAME_PACKAGE_PRICE = "package_price";
    public static final String NAME_PACKAGE_STATE = "package_state";

    public static final String TABLE_NAME = "tb_emotion_package";
    /* 表情包描述 */
    @DBColumn(name = "package_desc", sort = 6)
    public String shortDesc;

    /* 表情包状态 */
    @DBColumn(name = "package_state", sort = 4)
    public int state;

    /* 表情包id */
    @DBColumn(name = "package_id", sort = 1)
    public long packageId;

    /* 表情包名称 */
    @DBColumn(name = "package_name", sort = 2)
    public String name;

    /* 表情包价格 */
    @DBColumn(name = "package_price", sort = 7)
    public int price;

    /* 表情包文件ID */
    @DBColumn(name = "package_media_id", sort = 3)
    public String packageMediaId;

    /* 表情包icon文件ID */
    @DBColumn(name = "package_icon_media_id", sort = 5)
    public String iconMediaId;

}
