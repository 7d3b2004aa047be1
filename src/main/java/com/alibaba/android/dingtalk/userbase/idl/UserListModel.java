/*
 * Holds verifyCatId, remain, a list of UserModel and selectNum, each set by decode from ids 1 to 4
 * as tagged by @FieldId. A call with any other id changes nothing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UserListModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(2)
    public Integer remain;
    @FieldId(4)
    public Integer selectNum;
    @FieldId(3)
    public List<UserModel> userModelList;
    @FieldId(1)
    public String verifyCatId;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29353")) {
            $ipChange.ipc$dispatch("29353", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.verifyCatId = (String) obj;
        } else if (i == 2) {
            this.remain = (Integer) obj;
        } else if (i == 3) {
            this.userModelList = (List) obj;
        } else if (i == 4) {
            this.selectNum = (Integer) obj;
        }
    }
}
