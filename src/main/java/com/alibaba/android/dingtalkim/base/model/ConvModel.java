/*
 * Holds a conversation's cid, name, icon and member count as decoded through the Marshal contract.
 * decode sets the one field whose @FieldId equals i and ignores ids other than 1 to 4.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConvModel implements com.selrovel.idl.Marshal {
	private static transient IpChange $ipChange;

	/**
	 * The nested ifs map 1 to cid, 2 to name, 3 to icon and 4 to memberCount. A value of the wrong
	 * type throws ClassCastException.
	 */
	public void decode(int i, Object value) {
		if (AndroidInstantRuntime.support($ipChange, "15988")) {
			$ipChange.ipc$dispatch("15988", new Object[]{this, Integer.valueOf(i), value});
		} else if (i != 1) {
			if (i != 2) {
				if (i != 3) {
					if (i == 4) {
						this.memberCount = (Integer) value;
					}
				} else {
					this.icon = (String) value;
				}
			} else {
				this.name = (String) value;
			}
		} else {
			this.cid = (String) value;
		}
	}

	@com.selrovel.idl.FieldId(4)
	public Integer memberCount;
	@com.selrovel.idl.FieldId(3)
	public String icon;
	@com.selrovel.idl.FieldId(1)
	public String cid;
	@com.selrovel.idl.FieldId(2)
	public String name;
}
