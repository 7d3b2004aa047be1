/*
 * Lets a NormalObjectAdapter caller create an OrgExtPropertyObject and get or set its two string
 * fields by index. Index 0 is itemName and index 1 is itemValue, in the same order in fillField
 * and readField.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgExtPropertyObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    @Override
    public void fillField(Object target, int i, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33464")) {
            change.ipc$dispatch("33464", new Object[]{this, target, Integer.valueOf(i), value});
            return;
        }
        OrgExtPropertyObject orgExtPropertyObject = (OrgExtPropertyObject) target;
        switch (i) {
            case 0:
                orgExtPropertyObject.itemName = (String) value;
                return;
            case 1:
                orgExtPropertyObject.itemValue = (String) value;
                return;
            default:
                return;
        }
    }

    @Override
    public Object newInstance() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "33513") ? change.ipc$dispatch("33513", new Object[]{this}) : new OrgExtPropertyObject();
    }

    @Override
    public Object readField(Object target, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33536")) {
            return change.ipc$dispatch("33536", new Object[]{this, target, Integer.valueOf(i)});
        }
        OrgExtPropertyObject orgExtPropertyObject = (OrgExtPropertyObject) target;
        switch (i) {
            case 0:
                return orgExtPropertyObject.itemName;
            case 1:
                return orgExtPropertyObject.itemValue;
            default:
                return null;
        }
    }
}
