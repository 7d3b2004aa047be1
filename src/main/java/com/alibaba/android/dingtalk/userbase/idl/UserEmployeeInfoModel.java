/*
 * Pairs a UserProfileModel (id 1) with an OrgEmployeeBaseModel (id 2). decode stores whichever
 * object arrives for its id, and either field stays null if its id is never passed.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserEmployeeInfoModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(2)
    public OrgEmployeeBaseModel employeeBaseModel;
    @FieldId(1)
    public UserProfileModel userProfileModel;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        // A supported $ipChange handler receives this instance, the id and the value, and it
        // replaces both assignments.
        if (AndroidInstantRuntime.support($ipChange, "29283")) {
            $ipChange.ipc$dispatch("29283", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.userProfileModel = (UserProfileModel) obj;
        } else if (i == 2) {
            this.employeeBaseModel = (OrgEmployeeBaseModel) obj;
        }
    }
}
