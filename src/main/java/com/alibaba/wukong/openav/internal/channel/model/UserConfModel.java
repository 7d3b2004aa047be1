/*
 * Message model describing a client through domain, os, sdkVersion, deviceId, netType and a params
 * string, all filled one at a time through decode by FieldId number.
 */
package com.alibaba.wukong.openav.internal.channel.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

public final  class UserConfModel implements Marshal {
    public transient static volatile IpChange $ipChange;
    @FieldId(1)
    public  String domain;
    @FieldId(2)
    public  String os;
    @FieldId(3)
    public  String sdkVersion;
    @FieldId(4)
    public  String deviceId;
    @FieldId(5)
    public String netType;
    @FieldId(6)
    public String params;

    @Override
    public final void decode(int paramInt, Object obj) {
        // When the static hook is set, the call is forwarded to it and no field changes here.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(paramInt), obj});
            return;
        }
        // Ids 1 to 6 follow field order, e.g. decode(5, "wifi") sets netType to "wifi". Ids
        // outside 1 to 6 are ignored, and non-String values throw ClassCastException.
        if (paramInt == 1) {
            this.domain = (String) obj;
        } else if (paramInt == 2) {
            this.os = (String) obj;
        } else if (paramInt == 3) {
            this.sdkVersion = (String) obj;
        } else if (paramInt == 4) {
            this.deviceId = (String) obj;
        } else if (paramInt == 5) {
            this.netType = (String) obj;
        } else if (paramInt == 6) {
            this.params = (String) obj;
        }
    }
}
