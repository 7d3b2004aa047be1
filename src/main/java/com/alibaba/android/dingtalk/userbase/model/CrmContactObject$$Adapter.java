/*
 * Gives a generic object serializer index-based access to CrmContactObject through newInstance,
 * readField and fillField. Both switches use the same index table, 0 to 9 in alphabetical order of
 * the field names, so a field read at one index is written back at the same index. Each method
 * first checks AndroidInstantRuntime for a replacement registered under its key and forwards the
 * call there if one is found.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class CrmContactObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange = null;

    public Object newInstance() {
        if (AndroidInstantRuntime.support($ipChange, "30722")) {
            return $ipChange.ipc$dispatch("30722", new Object[]{this});
        }
        // Returns an empty object with every field null, ready to be filled index by index.
        return new CrmContactObject();
    }

    public Object readField(Object target, int idx) {
        if (AndroidInstantRuntime.support($ipChange, "30741")) {
            return $ipChange.ipc$dispatch("30741", new Object[]{this, target, Integer.valueOf(idx)});
        }
        // All fields are already reference types, so values come back without boxing and may be
        // null. The extension list comes back as the same list reference held by the object, and
        // an unknown index returns null.
        switch (idx) {
            case 0:
                return ((CrmContactObject) target).avatarMediaId;
            case 1:
                return ((CrmContactObject) target).contactExtPropertyList;
            case 2:
                return ((CrmContactObject) target).contactId;
            case 3:
                return ((CrmContactObject) target).customerId;
            case 4:
                return ((CrmContactObject) target).customerName;
            case 5:
                return ((CrmContactObject) target).data;
            case 6:
                return ((CrmContactObject) target).mobile;
            case 7:
                return ((CrmContactObject) target).name;
            case 8:
                return ((CrmContactObject) target).stateCode;
            case 9:
                return ((CrmContactObject) target).uid;
            default:
                return null;
        }
    }

    public void fillField(Object target, int idx, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "30694")) {
            $ipChange.ipc$dispatch("30694", new Object[]{this, target, Integer.valueOf(idx), value});
            return;
        }
        // Each cast checks only the raw type: the List is stored unchecked, so its element types
        // are not verified here. uid accepts null because the field is a boxed Long, and unknown
        // indexes are ignored.
        switch (idx) {
            case 0:
                ((CrmContactObject) target).avatarMediaId = (String) value;
                return;
            case 1:
                ((CrmContactObject) target).contactExtPropertyList = (List) value;
                return;
            case 2:
                ((CrmContactObject) target).contactId = (String) value;
                return;
            case 3:
                ((CrmContactObject) target).customerId = (String) value;
                return;
            case 4:
                ((CrmContactObject) target).customerName = (String) value;
                return;
            case 5:
                ((CrmContactObject) target).data = (String) value;
                return;
            case 6:
                ((CrmContactObject) target).mobile = (String) value;
                return;
            case 7:
                ((CrmContactObject) target).name = (String) value;
                return;
            case 8:
                ((CrmContactObject) target).stateCode = (String) value;
                return;
            case 9:
                ((CrmContactObject) target).uid = (Long) value;
                return;
            default:
                return;
        }
    }
}
