/*
 * Describes an organization with a pending application by id, name and an authorization flag;
 * decode assigns these for field ids 1 to 3 and leaves other ids unused.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgPendingApplyModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String orgName;

    /**
     * isAuth is a Boolean wrapper, so it stays null until field 3 is decoded, and unboxing it
     * before then throws NullPointerException.
     */
    @FieldId(3)
    public Boolean isAuth;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80913")) {
            ipcSwitcher.ipc$dispatch("80913", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.orgId = (Long) value;
        } else if (fieldId == 2) {
            this.orgName = (String) value;
        } else if (fieldId == 3) {
            this.isAuth = (Boolean) value;
        }
    }
}
