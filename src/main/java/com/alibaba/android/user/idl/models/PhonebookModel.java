/*
 * Holds one phonebook entry, a uid, an integer tag, a mobile string and a delete flag, filled by
 * decode per field id 1 to 4.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PhonebookModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long	uid;	//int64
    @FieldId(2)
    public Integer tag;	//int32
    @FieldId(3)
    public String	mobile;	//string
    @FieldId(4)
    public Boolean	isDelete;	//boolean

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65576")) {
			change.ipc$dispatch("65576", new Object[]{this, id, value});
			return;
		}
		// A value of the wrong type for its id throws ClassCastException; a null value leaves the
		// field null.
		switch (id) {
		case 1:
			uid = (Long)value;
			break;
		case 2:
			tag = (Integer)value;
			break;
		case 3:
			mobile = (String)value;
			break;
		case 4:
			isDelete = (Boolean)value;
			break;
		}
    }
}
