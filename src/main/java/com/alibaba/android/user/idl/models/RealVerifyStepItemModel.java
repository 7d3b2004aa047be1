/*
 * Describes one step with a Long code, a name, a description and a list of property models; decode
 * assigns each from field ids 1 to 4. The step list in RealVerifyStepModel holds objects of this
 * type.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class RealVerifyStepItemModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long	code;	//int64
    @FieldId(2)
    public String	name;	//string
    @FieldId(3)
    public String	desc;	//string
    @FieldId(4)
    public List<RealVerifyStepPropertyModel> properties;	//RealVerifyStepPropertyModel(list)

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65595")) {
			change.ipc$dispatch("65595", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			// Id 1 must arrive as a Long; an Integer value throws ClassCastException here.
			code = (Long)value;
			break;
		case 2:
			name = (String)value;
			break;
		case 3:
			desc = (String)value;
			break;
		case 4:
			properties = (List<RealVerifyStepPropertyModel>)value;
			break;
		}
    }
}
