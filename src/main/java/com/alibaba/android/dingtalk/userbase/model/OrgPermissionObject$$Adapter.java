/*
 * Gives a generic NormalObjectAdapter consumer positional access to OrgPermissionObject:
 * newInstance makes an empty object, fillField sets one field and readField returns one. Both
 * methods use index 0 for canManager, 1 for unableClickReason and 2 for unableSelectReason, so the
 * two switches must stay in step when a field is added. Each method first tries the static
 * $ipChange hook under its own key and runs the local body only when the hook does not take the
 * call.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgPermissionObject$$Adapter implements NormalObjectAdapter {

    private static transient IpChange $ipChange;

    @Override
    public void fillField(Object obj, int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34319")) {
            change.ipc$dispatch("34319", new Object[]{this, obj, Integer.valueOf(index), value});
        } else {
            OrgPermissionObject target = (OrgPermissionObject) obj;
            switch (index) {
                case 0:
                    // The value must be a Boolean, since it is unboxed into the primitive
                    // canManager field.
                    target.canManager = (Boolean) value;
                    break;
                case 1:
                    target.unableClickReason = (String) value;
                    break;
                case 2:
                    target.unableSelectReason = (String) value;
                    break;
            }
        }
    }


    @Override
    public Object newInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34328")) {
            return change.ipc$dispatch("34328", new Object[]{this});
        }
        return new OrgPermissionObject();
    }

    @Override
    public Object readField(Object obj, int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34333")) {
            return change.ipc$dispatch("34333", new Object[]{this, obj, Integer.valueOf(index)});
        }
        OrgPermissionObject target = (OrgPermissionObject) obj;
        switch (index) {
            case 0:
                // The primitive is autoboxed here, so this index never returns null, unlike the
                // two string indexes.
                return target.canManager;
            case 1:
                return target.unableClickReason;
            case 2:
                return target.unableSelectReason;
        }
        return null;
    }

}
