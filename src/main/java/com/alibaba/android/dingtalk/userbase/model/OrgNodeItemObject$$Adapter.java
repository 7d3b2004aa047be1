/*
 * Implements NormalObjectAdapter so generic code can create an OrgNodeItemObject and get or set
 * its fields by integer index instead of by name. Indexes 0 to 12 follow the alphabetical order of
 * the object's fields, and fillField, readField and newInstance share this one mapping, so the two
 * switches must be changed together. Each method first consults the $ipChange hook and forwards
 * the call when the runtime supports its key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class OrgNodeItemObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    /**
     * Sets the field chosen by index; values for indexes 0, 1 and 11 must be a Boolean, Integer or
     * Double, since they are unboxed and a null there throws NullPointerException.
     */
    public void fillField(Object objectToFill, int field, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34111")) {
            ipChange.ipc$dispatch("34111", new Object[]{this, objectToFill, Integer.valueOf(field), value});
            return;
        }
        // A target that is not an OrgNodeItemObject, or a value of the wrong type for its index,
        // fails with ClassCastException rather than being ignored.
        OrgNodeItemObject instance = (OrgNodeItemObject) objectToFill;
        switch (field) {
            case 0:
                instance.checkOldUid = ((Boolean) value).booleanValue();
                return;
            case 1:
                instance.count = ((Integer) value).intValue();
                return;
            case 2:
                instance.deptObject = (OrgDeptObject) value;
                return;
            case 3:
                instance.employeeObject = (OrgEmployeeObject) value;
                return;
            case 4:
                instance.fromSearchExtra = (Serializable) value;
                return;
            case 5:
                instance.hitField = (String) value;
                return;
            case 6:
                instance.labelObject = (LabelObject) value;
                return;
            case 7:
                instance.masterNodeList = (List) value;
                return;
            case 8:
                instance.nodeType = (OrgNodeItemObject.NodeType) value;
                return;
            case 9:
                instance.permission = (OrgPermissionObject) value;
                return;
            case 10:
                instance.searchCallbackMode = (String) value;
                return;
            case 11:
                instance.searchCredibility = ((Double) value).doubleValue();
                return;
            case 12:
                instance.userProfileObject = (UserProfileObject) value;
                return;
            // An unknown index, such as 13 or -1, is silently ignored, so a mismatch with
            // readField shows up only as a field that is never filled.
            default:
                return;
        }
    }

    /**
     * Returns the field at the index, boxing the primitives (checkOldUid, count,
     * searchCredibility) so every index gives an Object.
     */
    public Object readField(Object objectToRead, int field) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34132")) {
            return ipChange.ipc$dispatch("34132", new Object[]{this, objectToRead, Integer.valueOf(field)});
        }
        OrgNodeItemObject instance = (OrgNodeItemObject) objectToRead;
        switch (field) {
            case 0:
                return Boolean.valueOf(instance.checkOldUid);
            case 1:
                return Integer.valueOf(instance.count);
            case 2:
                return instance.deptObject;
            case 3:
                return instance.employeeObject;
            case 4:
                return instance.fromSearchExtra;
            case 5:
                return instance.hitField;
            case 6:
                return instance.labelObject;
            case 7:
                return instance.masterNodeList;
            case 8:
                return instance.nodeType;
            case 9:
                return instance.permission;
            case 10:
                return instance.searchCallbackMode;
            case 11:
                return Double.valueOf(instance.searchCredibility);
            case 12:
                return instance.userProfileObject;
            // Unknown indexes return null, which is indistinguishable from a reference field that
            // is itself null.
            default:
                return null;
        }
    }

    /**
     * Uses the public no-arg constructor, so a fresh instance starts with searchCallbackMode
     * "fuzzy" and checkOldUid false before any fillField calls.
     */
    public Object newInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34126")) {
            return ipChange.ipc$dispatch("34126", new Object[]{this});
        }
        return new OrgNodeItemObject();
    }
}
