/*
 * Holds one page of employee results: the employees in values, a totalCount and a hasMore flag,
 * each set by decode from field ids 1, 2 and 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * find org employee list result
 */
public final class OrgEmployeeModelList implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public Integer totalCount;
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(1)
    public List<OrgEmployeeModel> values;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27972")) {
            change.ipc$dispatch("27972", new Object[]{this, i, obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.hasMore = (Boolean) obj;
                }
            } else {
                this.totalCount = (Integer) obj;
            }
        } else {
            this.values = (List) obj;
        }
    }
}
