/*
 * Carries an item id and an adcode for a location request. decode maps field ids 1 and 2 onto
 * these fields, using the same id-to-field scheme as the other Marshal types here.
 */
package com.alibaba.android.uc.business.liveroom.lwp.interaction;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GetLocationReq implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String item_id;

    @FieldId(2)
    public String adcode;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "87914")) { $ipChange.ipc$dispatch("87914", new Object[]{this,new Integer(index),value});
            return;
        }
        // Any other id is dropped without error. A null value is stored as given, since casting
        // null never throws.
        switch (index) {
            case 1 : this.item_id = (String)value;break;
            case 2 : this.adcode = (String)value;break;
            default:break;
        }
    }

}
