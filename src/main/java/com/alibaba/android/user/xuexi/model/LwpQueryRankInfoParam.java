/*
 * Holds an organization id, an extend string and a statistics date, all as strings; decode maps
 * ids 1, 2 and 3 to orgId, extend and statDate and drops any other id.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpQueryRankInfoParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String orgId;

    @FieldId(2)
    public String extend;

    /**
     * statDate is kept as raw text, and no format is checked in this class.
     */
    @FieldId(3)
    public String statDate;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80872")) {
            ipcSwitcher.ipc$dispatch("80872", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.orgId = (String) value;
        } else if (fieldId == 2) {
            this.extend = (String) value;
        } else if (fieldId == 3) {
            this.statDate = (String) value;
        }
    }
}
