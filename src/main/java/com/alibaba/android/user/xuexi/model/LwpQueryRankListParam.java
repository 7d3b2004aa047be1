/*
 * Query parameters for a rank list: organization id, page number and size, rank type, an extend
 * string and a statistics date. decode switches over field ids 1 to 6, and each case assigns one
 * field and returns at once. Ids outside that range reach the default branch and change nothing.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpQueryRankListParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String orgId;

    @FieldId(2)
    public Integer pageNo;

    @FieldId(3)
    public Integer pageSize;

    @FieldId(4)
    public Integer rankType;

    @FieldId(5)
    public String extend;

    @FieldId(6)
    public String statDate;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        // The return after dispatch is required because the switch below is not in an else branch;
        // without it the fields would be set as well.
        if (AndroidInstantRuntime.support(ipcSwitcher, "80878")) {
            ipcSwitcher.ipc$dispatch("80878", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                this.orgId = (String) value;
                return;
            case 2:
                this.pageNo = (Integer) value;
                return;
            case 3:
                this.pageSize = (Integer) value;
                return;
            case 4:
                this.rankType = (Integer) value;
                return;
            case 5:
                this.extend = (String) value;
                return;
            case 6:
                this.statDate = (String) value;
                return;
            default:
                return;
        }
    }
}
