/*
 * Client-side form of a department's extended settings, converted to and from
 * OrgDeptExtensionModel. fromIdlModel and toIdlModel walk the same fields in the same order: the
 * department, its parent department, the auto-create group flag, the visibility setting, the
 * employee list converted item by item, and two permission objects. Nested conversions are
 * delegated to OrgDeptObject, OrgEmployeeObject and OrgDeptPermissionObject.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.OrgDeptExtensionModel;
import com.alibaba.android.user.idl.models.OrgDeptSetting;

import java.util.ArrayList;
import java.util.List;

public class OrgDeptExtensionObject {

    /**
     * 部门详情接口
     */
    public OrgDeptObject deptModel;
    /**
     * 上级部门详情接口
     */
    public OrgDeptObject superDeptModel;
    /**
     * 是否自动创建部门群
     */
    public boolean createDeptGroup;
    /**
     * 可见范围
     */
    public OrgDeptSetting deptSetting;
    /**
     * 部门下可见的员工
     */
    public List<OrgEmployeeObject> emplist;
    /**
     * 对谁隐藏本部门
     */
    public OrgDeptPermissionObject hideDeptPermission;
    /**
     * 对外部联系人的可见设置
     */
    public OrgDeptPermissionObject outerDeptPermission;

    public static OrgDeptExtensionObject fromIdlModel(OrgDeptExtensionModel model){
        if (model == null) {
            return null;
        }
        OrgDeptExtensionObject object = new OrgDeptExtensionObject();
        // OrgDeptObject.fromIDLModel is called on a fresh instance, and a null model.deptModel is
        // passed to it as is.
        object.deptModel = new OrgDeptObject().fromIDLModel(model.deptModel);
        object.superDeptModel = new OrgDeptObject().fromIDLModel(model.superDeptModel);
        object.createDeptGroup = ConvertVoUtil.convertBoolean(model.createDeptGroup);
        // deptSetting is assigned rather than converted, so the object and the model refer to the
        // same OrgDeptSetting instance.
        object.deptSetting = model.deptSetting;
        // A null or empty employee list leaves emplist null rather than empty, and null entries
        // are skipped, so the result can be shorter than the source list.
        if (model.emplist != null && model.emplist.size() > 0) {
            object.emplist = new ArrayList<OrgEmployeeObject>();
            for (OrgEmployeeModel employeeModel : model.emplist){
                if(employeeModel == null){
                    continue;
                }
                object.emplist.add(new OrgEmployeeObject().fromIDLModel(employeeModel));
            }
        }
        // OrgDeptPermissionObject.fromIdlModel returns a default object for a null model, so these
        // two fields are never null after this conversion.
        object.hideDeptPermission = new OrgDeptPermissionObject().fromIdlModel(model.hideDeptPermission);
        object.outerDeptPermission = new OrgDeptPermissionObject().fromIdlModel(model.outerDeptPermission);
        return object;
    }

    /**
     * Reverse of fromIdlModel; each nested object that is null becomes null in the model instead
     * of being converted, and the same empty-list and null-entry rules apply to emplist.
     */
    public static OrgDeptExtensionModel toIdlModel(OrgDeptExtensionObject object){
        if (object == null) {
            return null;
        }

        OrgDeptExtensionModel model = new OrgDeptExtensionModel();
        model.deptModel = object.deptModel != null?object.deptModel.toIDLModel():null;
        model.superDeptModel =object.superDeptModel != null?object.superDeptModel.toIDLModel():null;
        model.createDeptGroup = object.createDeptGroup;
        model.deptSetting = object.deptSetting;
        if (object.emplist != null && object.emplist.size() > 0) {
            model.emplist = new ArrayList<OrgEmployeeModel>();
            for (OrgEmployeeObject employeeObject : object.emplist){
                if(employeeObject == null){
                    continue;
                }
                // toIDLFromObject takes the employee as its argument, so the new OrgEmployeeObject
                // only serves as the receiver of the call.
                model.emplist.add(new OrgEmployeeObject().toIDLFromObject(employeeObject));
            }
        }
        model.hideDeptPermission = object.hideDeptPermission != null?object.hideDeptPermission.toIdlModel():null;
        model.outerDeptPermission = object.outerDeptPermission != null?object.outerDeptPermission.toIdlModel():null;
        return model;
    }
}
