/*
 * Identifies a user by a Long openId, together with a Long tag and a String extTag, set by decode
 * from field numbers 1 to 3. MemberMessageStatusModel and MemberRoleModel embed it.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OpenIdExModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public Long openId;

    /**
     * Unlike the Integer tag in GroupNickModel, this tag is a Long.
     */
    @FieldId(2)
    public Long tag;

    @FieldId(3)
    public String extTag;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5832")) {
			ipChange.ipc$dispatch("5832", new Object[]{this,fieldId,value});
		} else {
			// There is no default case, so unknown ids change nothing.
			switch (fieldId) {
				case 1:
					openId = (Long)value;
					break;
				case 2:
					tag = (Long)value;
					break;
				case 3:
					extTag = (String)value;
					break;
			}
		}
	}
}
