/*
 * Request for unreg, laid out like RegisterReq: field 1 is the room id, field 2 a string map.
 */
package com.alibaba.android.uc.business.liveroom.lwp.onoffline;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UnregisterReq implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public Map<String, String> paramMap;
    @FieldId(1)
    public String roomId;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87940")) {
            change.ipc$dispatch("87940", new Object[]{this, i, o});
        } else if (i != 1) {
            if (i == 2) {
                this.paramMap = (Map) o;
            }
        } else {
            this.roomId = (String) o;
        }
    }
}
