/*
 * Holds one department permission rule: a type code, an on/off flag and the lists of users and
 * departments it names. fromIdlModel is an instance method but never reads or changes this; it
 * builds and returns a new object, all-default for a null model. toIdlModel goes the other way,
 * from this instance's own fields.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.OrgDeptPermissionModel;

import java.util.ArrayList;
import java.util.List;

public class OrgDeptPermissionObject {
    /**
     * 权限类型
     */
    public int permissionType;
    /**
     * 权限开关
     */
    public boolean open;
    /**
     * 对谁隐藏本部门
     */
    public List<UserProfileObject> permitUsers;
    /**
     * 对哪些部门可见本部门
     */
    public List<OrgDeptObject> permitDepts;

    public OrgDeptPermissionObject fromIdlModel(OrgDeptPermissionModel model){
        OrgDeptPermissionObject object = new OrgDeptPermissionObject();
        if(model == null){
            return object;
        }
        object.permissionType = ConvertVoUtil.convertInteger(model.permissionType);
        object.open = ConvertVoUtil.convertBoolean(model.open);
        // A null list in the model stays null here while an empty one becomes an empty ArrayList;
        // every entry, null or not, goes to the converter in order.
        if(model.permitUsers != null){
            List<UserProfileObject> permitUsers = new ArrayList<>();
            for(UserProfileModel permitUser : model.permitUsers){
                permitUsers.add(UserProfileObject.fromIDLModel(permitUser));
            }
            object.permitUsers = permitUsers;
        }
        if(model.permitDepts != null){
            List<OrgDeptObject> permitDepts = new ArrayList<>();
            for(OrgDeptModel permitDept :model.permitDepts){
                permitDepts.add(new OrgDeptObject().fromIDLModel(permitDept));
            }
            object.permitDepts = permitDepts;
        }
        return object;
    }

    public OrgDeptPermissionModel toIdlModel(){
        OrgDeptPermissionModel model = new OrgDeptPermissionModel();
        model.permissionType = ConvertVoUtil.convertInteger(Integer.valueOf(permissionType));
        model.open = ConvertVoUtil.convertBoolean(Boolean.valueOf(open));
        // Unlike fromIdlModel, each entry is dereferenced directly, so a null element in
        // permitUsers or permitDepts throws a NullPointerException.
        if(permitUsers != null){
            List<UserProfileModel> permitUsersModel = new ArrayList<>();
            for(UserProfileObject permitUser : permitUsers){
                permitUsersModel.add(permitUser.toIDLModel());
            }
            model.permitUsers = permitUsersModel;
        }
        if(permitDepts != null){
            List<OrgDeptModel> permitDeptsModel = new ArrayList<>();
            for(OrgDeptObject permitDept : permitDepts){
                permitDeptsModel.add(permitDept.toIDLModel());
            }
            model.permitDepts = permitDeptsModel;
        }
        return model;
    }
}
