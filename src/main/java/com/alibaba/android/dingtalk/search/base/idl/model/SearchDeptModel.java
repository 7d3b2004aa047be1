/*
 * Holds one department attached to a search contact, boxed so that missing values stay null, and
 * filled by decode through field ids 1 to 3, which match the FieldId annotations.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 部门
 */
public class SearchDeptModel implements Marshal {
    private static transient IpChange $ipChange;

    public SearchDeptModel() {
    }

    @FieldId(1)
    public Long deptId;

    @FieldId(2)
    public String deptName;

    @FieldId(3)
    public Integer memberCount;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6830")) {
            ipChange.ipc$dispatch("6830", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // A value of the wrong type throws ClassCastException at the cast; ids outside 1 to 3
        // leave the object unchanged.
        switch (i) {
            case 1:
                this.deptId = (Long) obj;
                return;
            case 2:
                this.deptName = (String) obj;
                return;
            case 3:
                this.memberCount = (Integer) obj;
                return;
            default:
                return;
        }
    }
}
