/*
 * Holds the list of employee base records received through the Marshal interface: a decoder calls
 * decode once per field number, and only number 1, matching the @FieldId on orgEmployeeBaseModel,
 * is stored; other numbers are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * list of employee base info
 */
public final class OrgEmployeeBaseModelList implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * employee base info
     */
    @FieldId(1)
    public List<OrgEmployeeBaseModel> orgEmployeeBaseModel;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27876")) {
            change.ipc$dispatch("27876", new Object[]{this, i, obj});
            return;
        }
        if (i == 1) {
            this.orgEmployeeBaseModel = (List) obj;
        }
    }
}
