/*
 * Holds a verify token string and the list of step items, filled by decode from field ids 1 and 2.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class RealVerifyStepModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String	verifyToken;	//string
    @FieldId(2)
    public List<RealVerifyStepItemModel> stepItems;	//RealVerifyStepItemModel(list)

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65604")) {
			change.ipc$dispatch("65604", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			verifyToken = (String)value;
			break;
		case 2:
			// The list cast is unchecked, so its items are only checked as RealVerifyStepItemModel
			// when they are read.
			stepItems = (List<RealVerifyStepItemModel>)value;
			break;
		}
    }
}
