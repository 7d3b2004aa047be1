/*
 * Message model with one string field, messageContent, set by decode when the field id is 1. Other
 * ids are ignored, and a non-String value throws ClassCastException.
 */
package com.alibaba.wukong.openav.internal.channel.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

public final  class ConferenceIPCallSignalModel implements Marshal {
    public transient static volatile IpChange $ipChange;
    @FieldId(1)
    public  String messageContent;

    @Override
    public final void decode(int paramInt, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(paramInt), obj});
            return;
        }
        if (paramInt == 1) {
            this.messageContent = (String) obj;
        }
    }
}
