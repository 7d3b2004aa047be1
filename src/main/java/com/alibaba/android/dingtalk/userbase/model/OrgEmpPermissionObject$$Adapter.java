/*
 * Lets a NormalObjectAdapter caller build an OrgEmpPermissionObject with newInstance and then
 * write or read its fields by slot number: 0 is canEdit, 1 is open, 2 is permissionType, 3 is
 * permits. fillField and readField share this numbering, so a slot's value type matches in both
 * directions: Boolean for 0 and 1, Integer for 2, a List for 3. Each method yields to ipc$dispatch
 * when $ipChange supports that method's key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class OrgEmpPermissionObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public void fillField(Object target, int index, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32924")) {
            ipChange.ipc$dispatch("32924", new Object[]{this, target, Integer.valueOf(index), value});
            return;
        }
        // Slots 0 to 2 fail on a null or wrongly typed value during cast or unboxing. Slot 3
        // accepts null and stores the list reference as given, without checking its elements.
        // Other indexes are ignored.
        OrgEmpPermissionObject realTarget = (OrgEmpPermissionObject) target;
        if (index == 0) {
            realTarget.canEdit = ((Boolean) value).booleanValue();
        } else if (index == 1) {
            realTarget.open = ((Boolean) value).booleanValue();
        } else if (index == 2) {
            realTarget.permissionType = ((Integer) value).intValue();
        } else if (index == 3) {
            realTarget.permits = (List) value;
        }
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object newInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32927")) {
            return ipChange.ipc$dispatch("32927", new Object[]{this});
        }
        return new OrgEmpPermissionObject();
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object readField(Object target, int index) {
        Object valueOf;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32928")) {
            return ipChange.ipc$dispatch("32928", new Object[]{this, target, Integer.valueOf(index)});
        }
        OrgEmpPermissionObject realTarget = (OrgEmpPermissionObject) target;
        if (index == 0) {
            valueOf = Boolean.valueOf(realTarget.canEdit);
        } else if (index == 1) {
            valueOf = Boolean.valueOf(realTarget.open);
        } else if (index == 2) {
            valueOf = Integer.valueOf(realTarget.permissionType);
        } else if (index != 3) {
            return null;
        } else {
            return realTarget.permits;
        }
        return valueOf;
    }
}
