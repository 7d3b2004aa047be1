/*
 * Holds a name and a code string, set by decode for field ids 1 and 2; other ids leave the object
 * as it was.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RealVerifyOCRModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String	name;	//string
    @FieldId(2)
    public String	code;	//string

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		// A registered replacement takes the call and the switch is skipped.
		if (AndroidInstantRuntime.support(change, "65585")) {
			change.ipc$dispatch("65585", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			name = (String)value;
			break;
		case 2:
			code = (String)value;
			break;
		}
    }
}
