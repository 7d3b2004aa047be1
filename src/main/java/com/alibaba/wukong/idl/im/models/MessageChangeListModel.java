/*
 * Batch wrapper: one list of MessageChangeModel entries, stored by decode under field number 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class MessageChangeListModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public List<MessageChangeModel> messageChangeList;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5153")) {
			ipChange.ipc$dispatch("5153", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					// The generic cast checks only that value is a List. Wrong element types show
					// up later, when entries are read as MessageChangeModel.
					messageChangeList = (List<MessageChangeModel>)value;
					break;
			}
		}
	}
}
