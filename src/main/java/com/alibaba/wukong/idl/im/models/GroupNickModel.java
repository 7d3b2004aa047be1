/*
 * A group nickname with an integer tag, set by decode from field number 1 or 2.
 * GroupNickChangeModel and MemberRoleModel both embed it as their field 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupNickModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public String groupNick;

    @FieldId(2)
    public Integer tag;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4431")) {
			ipChange.ipc$dispatch("4431", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					groupNick = (String)value;
					break;
				case 2:
					// A Long or any other non-Integer value here throws ClassCastException rather
					// than being converted.
					tag = (Integer)value;
					break;
			}
		}
	}
}
