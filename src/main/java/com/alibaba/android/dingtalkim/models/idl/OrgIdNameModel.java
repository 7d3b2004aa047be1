/*
 * Pairs an org id with an org name, a coop id string and a token. decode assigns each from field
 * ids 1 to 4 and ignores unknown ids.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgIdNameModel implements Marshal {
	private static transient IpChange $ipChange;

	@FieldId(1)
	public Long orgId;

	@FieldId(2)
	public String orgName;

	@FieldId(3)
	public String coopId;

	@FieldId(4)
	public String token;

	@Override
	public void decode(int fieldId, Object value) {
	    IpChange change = $ipChange;
	    if (AndroidInstantRuntime.support(change, "78435")) {
	        Object[] args = new Object[] {this, fieldId, value};
	        change.ipc$dispatch("78435", args);
	        return;
	    }
		// No case checks for null. A null value simply clears the field, since casting null always
		// succeeds.
		switch (fieldId) {
			case 1 :
				this.orgId = (Long) value;
				break;
			case 2 :
				this.orgName = (String) value;
				break;
			case 3 :
				this.coopId = (String) value;
				break;
			case 4 :
				this.token = (String) value;
				break;
		}
	}

}
