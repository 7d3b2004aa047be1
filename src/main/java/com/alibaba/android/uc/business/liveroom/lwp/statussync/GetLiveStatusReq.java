/*
 * Request for getLiveStatus with three fields: room id as 1, liveMark as 2 and a string map as 3.
 */
package com.alibaba.android.uc.business.liveroom.lwp.statussync;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class GetLiveStatusReq implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public String liveMark;
    @FieldId(3)
    public Map<String, String> paramMap;
    @FieldId(1)
    public String roomId;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87943")) {
            change.ipc$dispatch("87943", new Object[]{this, i, o});
        } else if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.paramMap = (Map) o;
                }
            } else {
                this.liveMark = (String) o;
            }
        } else {
            this.roomId = (String) o;
        }
    }
}
