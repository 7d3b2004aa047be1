/*
 * Stores a department visibility permission delivered as numbered fields: decode is called once
 * per field and casts the value into the public field whose @FieldId equals the id. Fields whose
 * id never arrives keep their null default.
 */
package com.alibaba.android.user.idl.models;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 部门可见权限
 *
 */

public final class OrgDeptPermissionModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer	permissionType;	//int32
    @FieldId(2)
    public Boolean	open;	//boolean
    @FieldId(3)
    public List<UserProfileModel> permitUsers;	//UserProfileModel(list)
    @FieldId(4)
    public List<OrgDeptModel> permitDepts;	//OrgDeptModel(list)

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65422")) {
			change.ipc$dispatch("65422", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			permissionType = (Integer)value;
			break;
		case 2:
			open = (Boolean)value;
			break;
		case 3:
			// These list casts are unchecked, so wrong element types surface only when elements
			// are read later.
			permitUsers = (List<UserProfileModel>)value;
			break;
		case 4:
			permitDepts = (List<OrgDeptModel>)value;
			break;
		}
    }
}
