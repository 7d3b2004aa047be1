/*
 * Request for getCoreInfo carrying two strings, the room id as field 1 and scene as field 2.
 */
package com.alibaba.android.uc.business.liveroom.lwp.statussync;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class GetCoreInfoReq implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String roomId;
    @FieldId(2)
    public String scene;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87941")) {
            change.ipc$dispatch("87941", new Object[]{this, i, o});
        } else if (i != 1) {
            if (i == 2) {
                this.scene = (String) o;
            }
        } else {
            this.roomId = (String) o;
        }
    }
}
