/*
 * Records an organization id, a reason text and an integer code, each assigned by decode for field
 * ids 1 to 3; unknown ids are ignored and unset fields stay null.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgLeaveModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long orgId;	//int64
    @FieldId(2)
    public String	reason;	//string
    @FieldId(3)
    public Integer code;

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		// A registered replacement takes over the call and this body is skipped.
		if (AndroidInstantRuntime.support(change, "65486")) {
			change.ipc$dispatch("65486", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			orgId = (Long)value;
			break;
		case 2:
			reason = (String)value;
			break;
		case 3:
			code = (Integer)value;
			break;
		}
    }
}
