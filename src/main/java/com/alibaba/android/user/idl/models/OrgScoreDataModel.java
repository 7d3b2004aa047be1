/*
 * Pairs an organization id with a nested DingIndexModel and a Double increment, set by decode for
 * ids 1, 2 and 3.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 企业钉钉指数
 *
 */
public final class OrgScoreDataModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public DingIndexModel dingIndexModel;	//DingIndexModel
    @FieldId(3)
    public Double increment;


	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65502")) {
			change.ipc$dispatch("65502", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			orgId = (Long)value;
			break;
		case 2:
			dingIndexModel = (DingIndexModel)value;
			break;
		case 3:
			// The cast needs a Double; an Integer or Long value for id 3 would throw
			// ClassCastException rather than widen.
			increment = (Double)value;
			break;
		}
    }
}
