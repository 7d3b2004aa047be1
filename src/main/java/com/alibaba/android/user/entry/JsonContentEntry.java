/*
 * Stores JSON text under a key in table tb_org_contact. Each row pairs a unique, non-null json_key
 * with its json_text. reset() nulls both fields so one instance can be refilled.
 */
package com.alibaba.android.user.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = JsonContentEntry.TABLE_NAME)
public class JsonContentEntry extends BaseTableEntry {
    /**
     * Patch hook: a registered patch for a method id takes over that call through ipc$dispatch.
     */
    private static transient IpChange $ipChange;

    public static final String TABLE_NAME = "tb_org_contact";

    public static final String NAME_JSON_KEY = "json_key";
    public static final String NAME_JSON_TEXT = "json_text";

    /**
     * The unique index allows only one stored text per key.
     */
    @DBColumn(name = NAME_JSON_KEY, sort = 1, nullable = false, uniqueIndexName = "idx_tb_org_contact_json_key:1")
    public String jsonKey;

    /**
     * 保存json的文本
     */
    @DBColumn(name = NAME_JSON_TEXT, sort = 2)
    public String jsonText;

    /**
     * Nulls both fields. jsonKey must be set again before saving, because its column is not
     * nullable.
     */
    public void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64784")) {
            change.ipc$dispatch("64784", new Object[]{this});
            return;
        }
        this.jsonKey = null;
        this.jsonText = null;

    }
}
