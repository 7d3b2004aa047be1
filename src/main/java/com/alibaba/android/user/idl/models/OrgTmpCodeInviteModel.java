/*
 * Holds an invitation url and code string, which decode sets for field ids 1 and 2 respectively;
 * any other id is ignored.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgTmpCodeInviteModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String	url;	//string
    @FieldId(2)
    public String	code;	//string

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		// Forwards to a registered replacement instead of running the switch.
		if (AndroidInstantRuntime.support(change, "65533")) {
			change.ipc$dispatch("65533", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			url = (String)value;
			break;
		case 2:
			code = (String)value;
			break;
		}
    }
}
