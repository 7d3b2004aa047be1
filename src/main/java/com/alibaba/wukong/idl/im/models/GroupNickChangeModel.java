/*
 * Reports a change of group nickname: conversationId and openId say where and for whom, and
 * groupNickModel holds the new nickname and tag. decode stores each numbered value in its matching
 * field.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupNickChangeModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long openId;

    @FieldId(3)
    public GroupNickModel groupNickModel;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4395")) {
			ipChange.ipc$dispatch("4395", new Object[]{this,fieldId,value});
		} else {
			// Ids other than 1 to 3 fall through the switch with no effect, since there is no
			// default case.
			switch (fieldId) {
				case 1:
					conversationId = (String)value;
					break;
				case 2:
					openId = (Long)value;
					break;
				case 3:
					groupNickModel = (GroupNickModel)value;
					break;
			}
		}
	}
}
