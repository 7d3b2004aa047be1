/*
 * Holds the single type value of a group join application, set through decode under field number
 * 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupValidationInfoModel implements Marshal {

    private transient static IpChange $ipChange;

    /**
     * 申请进群的类型
     */
    @FieldId(1)
    public Integer type;

    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4559")) {
			ipChange.ipc$dispatch("4559", new Object[]{this,fieldId,value});
		} else {
			// Any other id is ignored. Passing null for id 1 clears type, since casting null
			// succeeds.
			switch (fieldId) {
				case 1:
					type = (Integer)value;
					break;
			}
		}
	}
}
