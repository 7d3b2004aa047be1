/*
 * Query parameters for a combined conference list: type, count, recentTs and lastId, each filled
 * by decode from its @FieldId number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class UniMultiVideoConferenceQueryModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public Integer count;
    @FieldId(3)
    public Long recentTs;
    @FieldId(4)
    public String lastId;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        // If the hook claims this key, the call goes to it and no field is set.
        if (AndroidInstantRuntime.support(ipChange, "60824")) {
            ipChange.ipc$dispatch("60824", new Object[]{this, seq, value});
            return;
        }
        // count is an Integer and recentTs is a Long, so a value boxed as the other type throws
        // ClassCastException. Numbers other than 1–4 are dropped.
        switch (seq) {
            case 1:
                type = (Integer) value;
                return;
            case 2:
                count = (Integer) value;
                return;
            case 3:
                recentTs = (Long) value;
                return;
            case 4:
                lastId = (String) value;
                return;
            default:
                return;
        }
    }
}
