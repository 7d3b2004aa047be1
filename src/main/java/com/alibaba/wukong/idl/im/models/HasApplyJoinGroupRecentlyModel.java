/*
 * Request payload that pairs a conversation id with a code, both strings, set through decode under
 * field numbers 1 and 2. It has no logic beyond storing them.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class HasApplyJoinGroupRecentlyModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public String code;

    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4617")) {
			ipChange.ipc$dispatch("4617", new Object[]{this,fieldId,value});
		} else {
			// Each case overwrites its field, so repeated ids keep only the last value decoded.
			switch (fieldId) {
				case 1:
					conversationId = (String)value;
					break;
				case 2:
					code = (String)value;
					break;
			}
		}
	}
}
