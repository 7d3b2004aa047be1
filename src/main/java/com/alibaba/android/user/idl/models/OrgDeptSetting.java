/*
 * Holds three department group flags filled by decode, one call per numbered field; each flag is a
 * Boolean, so an unsent flag stays null rather than false.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 部门设置
 *
 */

public final class OrgDeptSetting implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Boolean	groupCreated;	//boolean
    @FieldId(2)
    public Boolean	autoAddInGroup;	//boolean
    @FieldId(3)
    public Boolean	includeSubDeptInGroup;	//boolean

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65430")) {
			change.ipc$dispatch("65430", new Object[]{this, id, value});
			return;
		}
		// An id with no case is ignored, and a value of another type throws ClassCastException.
		switch (id) {
		case 1:
			groupCreated = (Boolean)value;
			break;
		case 2:
			autoAddInGroup = (Boolean)value;
			break;
		case 3:
			includeSubDeptInGroup = (Boolean)value;
			break;
		}
    }
}
