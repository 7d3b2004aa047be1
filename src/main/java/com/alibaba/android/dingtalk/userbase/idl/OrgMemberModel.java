/*
 * Describes one member entry in an organization with uid, name, mobile, department id, opt code
 * and boss/admin flags; decode stores the value for each id from 1 to 10 into the field with the
 * same @FieldId.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgMemberModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(10)
    public String applyReason;
    @FieldId(9)
    public String jobDesc;
    @FieldId(8)
    public Boolean isAdmin;
    @FieldId(7)
    public String avatarMediaId;
    @FieldId(6)
    public Boolean isBoss;
    @FieldId(5)
    public Integer opt;
    @FieldId(4)
    public Long deptId;
    @FieldId(3)
    public String mobile;
    @FieldId(2)
    public String name;
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        // When support accepts the key, this call is handed with its arguments to ipc$dispatch and
        // the switch is skipped.
        if (AndroidInstantRuntime.support(change, "28210")) {
            change.ipc$dispatch("28210", new Object[]{this, i, obj});
            return;
        }
        // A value must already have the field's boxed type: for example, id 4 needs a Long for
        // deptId and id 5 an Integer for opt. null is accepted for any id.
        switch (i) {
            case 1:
                this.uid = (Long) obj;
                break;
            case 2:
                this.name = (String) obj;
                break;
            case 3:
                this.mobile = (String) obj;
                break;
            case 4:
                this.deptId = (Long) obj;
                break;
            case 5:
                this.opt = (Integer) obj;
                break;
            case 6:
                this.isBoss = (Boolean) obj;
                break;
            case 7:
                this.avatarMediaId = (String) obj;
                break;
            case 8:
                this.isAdmin = (Boolean) obj;
                break;
            case 9:
                this.jobDesc = (String) obj;
                break;
            case 10:
                this.applyReason = (String) obj;
                break;
            // Ids other than 1 to 10 are dropped.
            default:
                break;
        }
    }
}
