/*
 * Holds only an organization name, set by decode when the field id is 1; any other id leaves it
 * unchanged.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String orgName;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28248")) {
            change.ipc$dispatch("28248", new Object[]{this, i, obj});
            return;
        }
        // A value for id 1 that is not a String throws ClassCastException.
        if (i == 1) {
            this.orgName = (String) obj;
        }
    }
}
