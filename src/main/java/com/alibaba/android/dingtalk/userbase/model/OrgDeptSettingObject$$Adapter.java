/*
 * Gives a NormalObjectAdapter caller index-based access to the four boolean flags of
 * OrgDeptSettingObject. The caller creates an instance with newInstance and then sets or gets each
 * flag by a numeric slot instead of by field name. Slots 0 to 3 map to autoAddInGroup,
 * groupCreated, includeSubDeptInGroup and isCcpParentDept in that order, and fillField and
 * readField keep the same mapping. Each method first checks $ipChange; when the runtime reports
 * support for that method's key, it forwards its arguments to ipc$dispatch and skips its own body.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgDeptSettingObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public void fillField(Object target, int index, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32793")) {
            ipChange.ipc$dispatch("32793", new Object[]{this, target, Integer.valueOf(index), value});
            return;
        }
        // The cast throws ClassCastException if target is not an OrgDeptSettingObject. For slots 0
        // to 3, value must be a non-null Boolean or the cast or unboxing fails. Any other index is
        // ignored and changes nothing.
        OrgDeptSettingObject realTarget = (OrgDeptSettingObject) target;
        if (index == 0) {
            realTarget.autoAddInGroup = ((Boolean) value).booleanValue();
        } else if (index == 1) {
            realTarget.groupCreated = ((Boolean) value).booleanValue();
        } else if (index == 2) {
            realTarget.includeSubDeptInGroup = ((Boolean) value).booleanValue();
        } else if (index == 3) {
            realTarget.isCcpParentDept = ((Boolean) value).booleanValue();
        }
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object newInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32846")) {
            return ipChange.ipc$dispatch("32846", new Object[]{this});
        }
        return new OrgDeptSettingObject();
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object readField(Object target, int index) {
        Boolean valueOf;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32857")) {
            return ipChange.ipc$dispatch("32857", new Object[]{this, target, Integer.valueOf(index)});
        }
        OrgDeptSettingObject realTarget = (OrgDeptSettingObject) target;
        if (index == 0) {
            valueOf = Boolean.valueOf(realTarget.autoAddInGroup);
        } else if (index == 1) {
            valueOf = Boolean.valueOf(realTarget.groupCreated);
        } else if (index == 2) {
            valueOf = Boolean.valueOf(realTarget.includeSubDeptInGroup);
        } else if (index != 3) {
            return null;
        } else {
            valueOf = Boolean.valueOf(realTarget.isCcpParentDept);
        }
        return valueOf;
    }
}
