/*
 * Wraps the single integer result of the recent join application check, stored by decode under
 * field number 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class HasApplyJoinGroupRecentlyResultModel implements Marshal {

    private transient static IpChange $ipChange;

    /**
     * 申请结果
     */
    @FieldId(1)
    public Integer result;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		// On this branch ipc$dispatch receives the call instead, and result is not touched by this
		// method.
		if (AndroidInstantRuntime.support(ipChange,"4696")) {
			ipChange.ipc$dispatch("4696", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					result = (Integer)value;
					break;
			}
		}
	}
}
