/*
 * Holds the reply to a location lookup. The decoder calls decode once per received field, and the
 * call stores the value in the public field whose @FieldId has the same number. status, message,
 * sign and data_str are left null until their id arrives.
 */
package com.alibaba.android.uc.business.liveroom.lwp.interaction;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class GetLocationLwpRes implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer status;

    @FieldId(2)
    public String message;

    @FieldId(3)
    public String sign;

    @FieldId(4)
    public String data_str;

    @Override
    public void decode(int index, Object value) {
        // If AndroidInstantRuntime.support reports this method id, the call goes to $ipChange with
        // the index boxed, and the switch below is skipped.
        if (AndroidInstantRuntime.support($ipChange, "87913")) { $ipChange.ipc$dispatch("87913", new Object[]{this,new Integer(index),value});
            return;
        }
        // Ids other than 1 to 4 are ignored. A value of the wrong type for its id throws
        // ClassCastException at the cast.
        switch (index) {
            case 1 : this.status = (Integer)value;break;
            case 2 : this.message = (String)value;break;
            case 3 : this.sign = (String)value;break;
            case 4 : this.data_str = (String)value;break;
            default:break;
        }
    }

}
