/*
 * Maps a row of table tb_burn_count through the BaseTableEntry framework. The columns messageId,
 * messageContent, burnType and remain carry sort numbers 1 to 4, in that order.
 */
package com.alibaba.android.dingtalkim.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = "tb_burn_count")
public class BurnCountEntry extends BaseTableEntry {

    public static transient volatile IpChange $ipChange;

    public static final String NAME_BURN_TYPE = "burnType";
    public static final String NAME_ERMAIN = "remain";
    public static final String NAME_MESSAGE_CONTENT = "messageContent";
    public static final String NAME_MESSAGE_ID = "messageId";
    public static final String TABLE_NAME = "tb_burn_count";
    @DBColumn(name = "messageContent", sort = 2)
    public String burnMessageContent;
    @DBColumn(name = "messageId", sort = 1)
    public long burnMessageId;
    @DBColumn(name = "burnType", sort = 3)
    public int burnType;
    @DBColumn(name = "remain", sort = 4)
    public long remain;

}
