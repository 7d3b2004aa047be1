/*
 * Maps one row of tb_drama_record through DBColumn annotations, with id marked as the key column.
 * A caller can compare a fresh record with a stored one to see whether the row needs rewriting.
 */
package com.alibaba.android.uc.service.dataservice.drama.model;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

@DBTable(name = "tb_drama_record")
public class DramaRecord implements TableEntry {
    private static transient IpChange $ipChange;

    @DBColumn(sort = 1, name = "id", id = true)
    public long id;

    @DBColumn(sort = 2, name = "set_id")
    public String setId;

    @DBColumn(sort = 3, name = "set_item_id")
    public String setItemId;

    @DBColumn(sort = 4, name = "set_item_url")
    public String setItemUrl;

    @DBColumn(sort = 5, name = "sn")
    public String setSn;

    /**
     * Returns true when setSn, setItemId or setItemUrl differ from oldRecord; id and setId are not
     * compared. The non-short-circuit | runs all three checks. Example: only setSn changed from
     * "1" to "2" gives true. oldRecord must be non-null because its fields are read directly.
     */
    public boolean isDirty(DramaRecord oldRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95199")) {
            return ((Boolean) ipChange.ipc$dispatch("95199", new Object[]{this, oldRecord})).booleanValue();
        }
        return false | (!StringUtil.equals(oldRecord.setSn, this.setSn)) | (!StringUtil.equals(oldRecord.setItemId, this.setItemId)) | (!StringUtil.equals(oldRecord.setItemUrl, this.setItemUrl));
    }
}
