/*
 * Describes an icon choice: an integer type plus an AutomaticIconModel slot and a CustomIconModel
 * slot, each filled by decode from field numbers 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class IconOptionModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public AutomaticIconModel automaticIcon;

    @FieldId(3)
    public CustomIconModel customIcon;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4750")) {
			ipChange.ipc$dispatch("4750", new Object[]{this,fieldId,value});
		} else {
			// decode sets both icon fields independently and does not check them against type, so
			// both, one or neither may be present.
			switch (fieldId) {
				case 1:
					type = (Integer)value;
					break;
				case 2:
					automaticIcon = (AutomaticIconModel)value;
					break;
				case 3:
					customIcon = (CustomIconModel)value;
					break;
			}
		}
	}
}
