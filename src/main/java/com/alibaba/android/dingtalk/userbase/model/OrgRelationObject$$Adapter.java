/*
 * Provides positional create, write and read access to OrgRelationObject's two boolean flags for a
 * NormalObjectAdapter consumer. Index 0 is isInExternalContact and index 1 is
 * isReverseExternalContact in both fillField and readField, so values round-trip only while the
 * two switches agree. Each method first offers its call, under its own key, to the static
 * $ipChange hook and falls back to the local body when the hook does not accept it.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgRelationObject$$Adapter implements NormalObjectAdapter {

    private static transient IpChange $ipChange;

    @Override
    public void fillField(Object obj, int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34353")) {
            change.ipc$dispatch("34353", new Object[]{this, obj, Integer.valueOf(index), value});
        } else {
            OrgRelationObject target = (OrgRelationObject) obj;
            // Each value is unboxed from Boolean into a primitive field, and indexes other than 0
            // and 1 are ignored.
            switch (index) {
                case 0:
                    target.isInExternalContact = (Boolean) value;
                    break;
                case 1:
                    target.isReverseExternalContact = (Boolean) value;
                    break;
            }
        }
    }


    @Override
    public Object newInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34363")) {
            return change.ipc$dispatch("34363", new Object[]{this});
        }
        return new OrgRelationObject();
    }

    @Override
    public Object readField(Object obj, int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34369")) {
            return change.ipc$dispatch("34369", new Object[]{this, obj, Integer.valueOf(index)});
        }
        OrgRelationObject target = (OrgRelationObject) obj;
        switch (index) {
            case 0:
                return target.isInExternalContact;
            case 1:
                return target.isReverseExternalContact;
        }
        return null;
    }

}
