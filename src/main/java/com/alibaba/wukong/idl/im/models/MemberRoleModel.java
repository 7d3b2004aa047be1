/*
 * A member entry holding the identity as an OpenIdExModel, an integer role, a GroupNickModel and a
 * string map of extensions, each set by decode in its own call.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class MemberRoleModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public OpenIdExModel openIdEx;

    /**
     * member role
     */
    @FieldId(2)
    public Integer role;


    @FieldId(3)
    public GroupNickModel groupNickModel;

    @FieldId(4)
    public Map<String, String> extension;

    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5053")) {
			ipChange.ipc$dispatch("5053", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					openIdEx = (OpenIdExModel)value;
					break;
				case 2:
					role = (Integer)value;
					break;
				case 3:
					groupNickModel = (GroupNickModel)value;
					break;
				case 4:
					// The cast to Map<String, String> is unchecked. Keys or values of another type
					// are not caught here and only fail later, where they are read as strings.
					extension = (Map<String, String>)value;
					break;
			}
		}
	}
}
