/*
 * Carries the report link that ReportIService.fetchReportUrl returns to ComplaintManager, filled
 * in one tagged field at a time through decode.
 */
package com.alibaba.android.uc.business.complain.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SecureComplaintModel implements Marshal {
    private static transient IpChange $ipChange;

	/**
	 * Tag: 1
	 * Type: String
	 * 密答跳转链接
	*/
	@FieldId(1)
    public String secureUrl;

	/**
	 * Only tag 1 is stored, cast to String into secureUrl; any other tag is ignored and leaves
	 * secureUrl unchanged.
	 */
	@Override
	public void decode(int tag, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80314")) {
            ipChange.ipc$dispatch("80314", new Object[]{this, Integer.valueOf(tag), value});
        } else if (tag != 1) {
        } else {
            this.secureUrl = (String) value;
        }
    }
}
