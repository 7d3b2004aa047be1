/*
 * Holds three Long values, an organization id, a uid and a time, each set by decode when field 1,
 * 2 or 3 arrives.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgSyncChannelModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long	orgId;	//int64
    @FieldId(2)
    public Long	uid;	//int64
    @FieldId(3)
    public Long	time;	//int64

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65520")) {
			change.ipc$dispatch("65520", new Object[]{this, id, value});
			return;
		}
		// Unmatched ids fall through the switch without effect, leaving earlier values in place.
		switch (id) {
		case 1:
			orgId = (Long)value;
			break;
		case 2:
			uid = (Long)value;
			break;
		case 3:
			time = (Long)value;
			break;
		}
    }
}
