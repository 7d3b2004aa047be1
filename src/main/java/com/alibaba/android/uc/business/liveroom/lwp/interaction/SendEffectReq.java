/*
 * Describes an effect to send: its id, name, icon URL, two signatures, a resource type and the
 * item it belongs to. decode writes each incoming value to the field whose @FieldId matches the
 * index, from 1 to 7.
 */
package com.alibaba.android.uc.business.liveroom.lwp.interaction;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SendEffectReq implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String effect_id;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String icon_url;

    @FieldId(4)
    public String sign;

    @FieldId(5)
    public String url_sign;

    @FieldId(6)
    public Integer resource_type;

    @FieldId(7)
    public String item_id;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "87916")) { $ipChange.ipc$dispatch("87916", new Object[]{this,new Integer(index),value});
            return;
        }
        // Field 6 is the only Integer and all other ids are cast to String, so a value sent with
        // the wrong type for its id throws ClassCastException. Ids above 7 are ignored.
        switch (index) {
            case 1 : this.effect_id = (String)value;break;
            case 2 : this.name = (String)value;break;
            case 3 : this.icon_url = (String)value;break;
            case 4 : this.sign = (String)value;break;
            case 5 : this.url_sign = (String)value;break;
            case 6 : this.resource_type = (Integer)value;break;
            case 7 : this.item_id = (String)value;break;
            default:break;
        }
    }

}
