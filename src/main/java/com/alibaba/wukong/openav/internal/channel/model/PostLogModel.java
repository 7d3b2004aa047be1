/*
 * Message model whose decode assigns the value to domain for field id 1 and to data for id 2,
 * matching the FieldId annotations.
 */
package com.alibaba.wukong.openav.internal.channel.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

public final  class PostLogModel implements Marshal {
    public transient static volatile IpChange $ipChange;
    @FieldId(1)
    public String domain;
    @FieldId(2)
    public String data;

    @Override
    public final void decode(int paramInt, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(paramInt), obj});
            return;
        }
        // Other ids are ignored. Both fields are Strings, so any other value type throws
        // ClassCastException.
        if (paramInt == 1) {
            this.domain = (String) obj;
        }else if (paramInt == 2) {
            this.data = (String) obj;
        }
    }
}
