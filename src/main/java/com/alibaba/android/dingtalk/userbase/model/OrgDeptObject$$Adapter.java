/*
 * Gives generic code index-based access to an OrgDeptObject: newInstance makes an empty object,
 * fillField stores a value under a numeric index, and readField returns the value stored there.
 * Indices 0 to 9 name the ten fields in alphabetical order of their names. Both switches must keep
 * the same table, or a value written under one index is read back from another field.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

@SuppressWarnings("all")
public class OrgDeptObject$$Adapter implements NormalObjectAdapter {
    private static transient IpChange $ipChange;

    /**
     * obj must be an OrgDeptObject and value must have the boxed type of the target field, or the
     * cast throws ClassCastException; an index outside 0 to 9 is ignored.
     */
    @Override
    public void fillField(Object obj, int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "32523")) {
            $ipChange.ipc$dispatch("32523", new Object[]{this, obj, index, value});
            return;
        }
        OrgDeptObject obj_ = (OrgDeptObject)obj;
        switch (index) {
            case 0:
                obj_.deptId = (Long)value;
                break;
            case 1:
                obj_.deptName = (String)value;
                break;
            case 2:
                obj_.deptPathName = (String)value;
                break;
            case 3:
                obj_.deptSetting = (OrgDeptSettingObject)value;
                break;
            case 4:
                obj_.ext = (String)value;
                break;
            case 5:
                obj_.mDeptType = (Integer)value;
                break;
            case 6:
                // The list is stored as given, without copying, so later changes to it show
                // through the object.
                obj_.masterDeptNodeList = (ArrayList)value;
                break;
            case 7:
                obj_.memberCount = (Integer)value;
                break;
            case 8:
                obj_.orgId = (Long)value;
                break;
            case 9:
                obj_.unionNode = (Boolean)value;
                break;
        }
    }

    @Override
    public Object newInstance() {
        if (AndroidInstantRuntime.support($ipChange, "32536")) {
            return $ipChange.ipc$dispatch("32536", new Object[]{this});
        }
        return new OrgDeptObject();
    }

    /**
     * Primitive fields come back boxed, such as a Long for deptId; an index outside 0 to 9 returns
     * null.
     */
    @Override
    public Object readField(Object obj, int index) {
        if (AndroidInstantRuntime.support($ipChange, "32545")) {
            return $ipChange.ipc$dispatch("32545", new Object[]{this, obj, index});
        }
        OrgDeptObject obj_ = (OrgDeptObject)obj;
        switch (index) {
            case 0:
                return obj_.deptId;
            case 1:
                return obj_.deptName;
            case 2:
                return obj_.deptPathName;
            case 3:
                return obj_.deptSetting;
            case 4:
                return obj_.ext;
            case 5:
                return obj_.mDeptType;
            case 6:
                return obj_.masterDeptNodeList;
            case 7:
                return obj_.memberCount;
            case 8:
                return obj_.orgId;
            case 9:
                return obj_.unionNode;
        }
        return null;
    }
}
