/*
 * Push message with an organization id, an authorization flag and a time value, decoded from field
 * ids 1 to 3 with other ids ignored. PartyAuthPushMsgModelObject.fromIDLModel copies these three
 * fields into its own object.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PartyAuthPushMsgModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Boolean authFlag;

    /**
     * time is a Long held as delivered, with no conversion in this class.
     */
    @FieldId(3)
    public Long time;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80921")) {
            ipcSwitcher.ipc$dispatch("80921", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.orgId = (Long) value;
        } else if (fieldId == 2) {
            this.authFlag = (Boolean) value;
        } else if (fieldId == 3) {
            this.time = (Long) value;
        }
    }
}
