/*
 * Holds one list of DeliveryMessageReadStatusModel entries, set by decode under field number 1; it
 * has no other state.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class MessageReadStatusListModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public List<DeliveryMessageReadStatusModel> readStatusList;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5620")) {
			ipChange.ipc$dispatch("5620", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					// Only the List itself is type-checked at runtime, not its elements.
					readStatusList = (List<DeliveryMessageReadStatusModel>)value;
					break;
			}
		}
	}
}
