/*
 * Query for the read status of one message by one user: a Long msgId and a Long openId, stored by
 * decode under field numbers 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class QuerySecretMsgReadStatusModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public Long msgId;

    @FieldId(2)
    public Long openId;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		// When support accepts the static ipChange, ipc$dispatch takes over the call and neither
		// id is assigned here.
		if (AndroidInstantRuntime.support(ipChange,"5980")) {
			ipChange.ipc$dispatch("5980", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					msgId = (Long)value;
					break;
				case 2:
					openId = (Long)value;
					break;
			}
		}
	}
}
