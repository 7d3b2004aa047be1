/*
 * Carries an organization id, a department id and a department name, each set by decode when field
 * id 1, 2 or 3 arrives; other ids change nothing.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgDeptSimpleModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long	orgId;	//int64
    @FieldId(2)
    public Long	deptId;	//int64
    @FieldId(3)
    public String	deptName;	//string

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		// If a replacement for this method is registered, the call goes there and this body is
		// skipped.
		if (AndroidInstantRuntime.support(change, "65438")) {
			change.ipc$dispatch("65438", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			orgId = (Long)value;
			break;
		case 2:
			deptId = (Long)value;
			break;
		case 3:
			deptName = (String)value;
			break;
		}
    }
}
