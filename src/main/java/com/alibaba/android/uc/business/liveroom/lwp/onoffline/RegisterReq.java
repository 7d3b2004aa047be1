/*
 * Request for reg carrying a room id as field 1 and a string map as field 2.
 */
package com.alibaba.android.uc.business.liveroom.lwp.onoffline;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class RegisterReq implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public Map<String, String> paramMap;
    @FieldId(1)
    public String roomId;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87939")) {
            change.ipc$dispatch("87939", new Object[]{this, i, o});
        } else if (i != 1) {
            if (i == 2) {
                this.paramMap = (Map) o;
            }
        } else {
            this.roomId = (String) o;
        }
    }
}
