/*
 * Request for pollingMsg holding a room id as field 1, a timestamp as field 2 and a map from
 * strings to Integers as field 3.
 */
package com.alibaba.android.uc.business.liveroom.lwp.statussync;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class PollingMessageReq implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public long lastAccessTimestamp;
    @FieldId(3)
    public Map<String, Integer> paramMap;
    @FieldId(1)
    public String roomId;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87944")) {
            change.ipc$dispatch("87944", new Object[]{this, i, o});
        } else if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.paramMap = (Map) o;
                }
            } else {
                this.lastAccessTimestamp = ((Long) o).longValue();
            }
        } else {
            this.roomId = (String) o;
        }
    }
}
