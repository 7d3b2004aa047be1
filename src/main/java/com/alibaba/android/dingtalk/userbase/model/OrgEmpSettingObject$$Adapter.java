/*
 * Index-based accessor for OrgEmpSettingObject used through NormalObjectAdapter. newInstance
 * creates an empty object, and fillField and readField address its three boolean flags by slot: 0
 * for customizedPortal, 1 for memberView, 2 for mobileHide. Both accessors keep this numbering
 * identical, so a value written to a slot reads back from the same slot. Each method hands off to
 * ipc$dispatch when $ipChange supports that method's key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgEmpSettingObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public void fillField(Object target, int index, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32932")) {
            ipChange.ipc$dispatch("32932", new Object[]{this, target, Integer.valueOf(index), value});
            return;
        }
        // For slots 0 to 2, value must be a non-null Boolean or the cast or unboxing throws. Any
        // other index changes nothing.
        OrgEmpSettingObject realTarget = (OrgEmpSettingObject) target;
        if (index == 0) {
            realTarget.customizedPortal = ((Boolean) value).booleanValue();
        } else if (index == 1) {
            realTarget.memberView = ((Boolean) value).booleanValue();
        } else if (index == 2) {
            realTarget.mobileHide = ((Boolean) value).booleanValue();
        }
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object newInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32935")) {
            return ipChange.ipc$dispatch("32935", new Object[]{this});
        }
        return new OrgEmpSettingObject();
    }

    @Override // com.alibaba.obuf.android.normalobject.NormalObjectAdapter
    public Object readField(Object target, int index) {
        Boolean valueOf;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32937")) {
            return ipChange.ipc$dispatch("32937", new Object[]{this, target, Integer.valueOf(index)});
        }
        OrgEmpSettingObject realTarget = (OrgEmpSettingObject) target;
        if (index == 0) {
            valueOf = Boolean.valueOf(realTarget.customizedPortal);
        } else if (index == 1) {
            valueOf = Boolean.valueOf(realTarget.memberView);
        } else if (index != 2) {
            return null;
        } else {
            valueOf = Boolean.valueOf(realTarget.mobileHide);
        }
        return valueOf;
    }
}
