/*
 * Gives one member's status for a message: the member as a nested OpenIdExModel, two integer
 * status codes and the message id, each set by decode from its field number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MemberMessageStatusModel implements Marshal {

    private transient static IpChange $ipChange;

    /**
     * Embeds the member's identity as an OpenIdExModel rather than as a bare id.
     */
    @FieldId(1)
    public OpenIdExModel openIdEx;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public Integer reachStatus;

    @FieldId(4)
    public Long messageId;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4901")) {
			ipChange.ipc$dispatch("4901", new Object[]{this,fieldId,value});
		} else {
			// status and reachStatus are separate cases, so one can be set while the other remains
			// null.
			switch (fieldId) {
				case 1:
					openIdEx = (OpenIdExModel)value;
					break;
				case 2:
					status = (Integer)value;
					break;
				case 3:
					reachStatus = (Integer)value;
					break;
				case 4:
					messageId = (Long)value;
					break;
			}
		}
	}
}
