/*
 * Groups a department with its parent department, a createDeptGroup flag, an OrgDeptSetting, an
 * employee list and two OrgDeptPermissionModel entries. decode fills them by @FieldId index 1 to
 * 7, one per call. Nested models must already be built objects, since decode only casts and stores
 * references.
 */
package com.alibaba.android.user.idl.models;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgDeptExtensionModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public OrgDeptModel              deptModel;
    @FieldId(2)
    public OrgDeptModel              superDeptModel;
    @FieldId(3)
    public Boolean             createDeptGroup;
    @FieldId(4)
    public OrgDeptSetting      deptSetting;
    @FieldId(5)
    public List<OrgEmployeeModel> emplist;
    /**
     * hideDeptPermission and outerDeptPermission share one type, so only the index tells them
     * apart.
     */
    @FieldId(6)
    public OrgDeptPermissionModel hideDeptPermission;
    @FieldId(7)
    public OrgDeptPermissionModel outerDeptPermission;


    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65319")) {
            $ipChange.ipc$dispatch("65319", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Indices 1 and 2 share OrgDeptModel, as do 6 and 7 with OrgDeptPermissionModel, so a
        // swapped index stores a value in the wrong field without a cast error. The emplist cast
        // checks only the List type, not its elements.
        switch (index) {
            case 1:
                deptModel = (OrgDeptModel) object;
                break;
            case 2:
                superDeptModel = (OrgDeptModel) object;
                break;
            case 3:
                createDeptGroup = (Boolean) object;
                break;
            case 4:
                deptSetting = (OrgDeptSetting) object;
                break;
            case 5:
                emplist = (List<OrgEmployeeModel>) object;
                break;
            case 6:
                hideDeptPermission = (OrgDeptPermissionModel) object;
                break;
            case 7:
                outerDeptPermission = (OrgDeptPermissionModel) object;
                break;
        }
    }
}
