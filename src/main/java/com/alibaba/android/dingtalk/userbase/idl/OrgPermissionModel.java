/*
 * Holds an organization permission record: two reason strings and a manage flag. decode fills each
 * field when its tag arrives.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgPermissionModel implements Marshal {
    @FieldId(1)
    public String unableClickReason;
    @FieldId(2)
    public String unableSelectReason;
    @FieldId(3)
    public Boolean canManage;

    @Override
    public void decode(int tag, Object obj) {
        // When AndroidInstantRuntime.support accepts $ipChange for this method key, the call goes
        // to ipc$dispatch with this instance and both arguments, and the switch is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28380")) {
            change.ipc$dispatch("28380", new Object[]{OrgPermissionModel.this, tag, obj});
            return;
        }
        // Tags other than 1 to 3 match no case and are ignored. A value of the wrong type throws
        // ClassCastException.
        switch (tag) {
            case 1:
                this.unableClickReason = (String) obj;
                break;
            case 2:
                this.unableSelectReason = (String) obj;
                break;
            case 3:
                this.canManage = (Boolean) obj;
                break;
        }
    }

    private static transient IpChange $ipChange;

}
