/*
 * Combines an open flag with a list of personal device models; decode stores id 1 into the flag
 * and id 2 into the list, ignoring any other id.
 */
package com.alibaba.android.user.idl.models;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class PersonalDeviceAggregateModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Boolean isOpen;	//bool
    @FieldId(2)
    public List<PersonalDeviceModel> personalDeviceModelList;	//PersonalDeviceModel(list)

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65567")) {
			change.ipc$dispatch("65567", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			isOpen = (Boolean)value;
			break;
		case 2:
			// Unchecked generic cast: only the list itself is type-checked, not its elements.
			personalDeviceModelList = (List<PersonalDeviceModel>)value;
			break;
		}
    }
}
