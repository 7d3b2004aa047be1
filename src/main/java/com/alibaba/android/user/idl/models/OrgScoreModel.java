/*
 * Holds an organization's score figures: a total, a difference and a completeness flag, filled by
 * decode for field ids 1 to 4; fields not sent keep null.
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

public final class OrgScoreModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public Long scoreTotal;//int64
    @FieldId(3)
    public Long scoreDifference;//int64
    @FieldId(4)
    public Boolean dataComplete;//Boolean


	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65509")) {
			change.ipc$dispatch("65509", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			orgId = (Long)value;
			break;
		case 2:
			// Values for ids 2 and 3 must arrive boxed as Long; an Integer would fail this cast.
			scoreTotal = (Long)value;
			break;
		case 3:
			scoreDifference = (Long)value;
			break;
		case 4:
			dataComplete = (Boolean)value;
			break;
		}
    }
}
