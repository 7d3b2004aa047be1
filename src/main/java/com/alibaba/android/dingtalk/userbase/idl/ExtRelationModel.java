/*
 * Holds two Boolean relation flags and a nested OrgEmployeeModel, which decode sets one at a time
 * from ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ExtRelationModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Boolean orgExtUser;
    @FieldId(2)
    public Boolean selfExtUser;
    /**
     * decode casts the value for id 3 straight to OrgEmployeeModel, so the caller must supply an
     * already built instance.
     */
    @FieldId(3)
    public OrgEmployeeModel extModel;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26545")) {
            $ipChange.ipc$dispatch("26545", new Object[]{this, seq, val});
            return;
        }
        // Uses an if-else chain instead of a switch. Ids other than 1, 2 or 3 fall through every
        // branch, and nothing is stored.
        if (seq == 1)
            this.orgExtUser = (Boolean)val;
        else if (seq == 2)
            this.selfExtUser = (Boolean)val;
        else if (seq == 3)
            this.extModel = (OrgEmployeeModel)val;
    }

}
