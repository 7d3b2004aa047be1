/*
 * Holds a Long creator, cid, channelId and an Integer codeLevel, with creator and codeLevel typed
 * as in LiveChannelCreateModel. The class is final, and decode maps ids 1 to 4 onto these fields,
 * one per call.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MPUChannelModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long creator;

    @FieldId(2)
    public String cid;

    @FieldId(3)
    public String channelId;

    @FieldId(4)
    public Integer codeLevel;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27127")) {
            ipChange.ipc$dispatch("27127", new Object[]{this, new Integer(i), o});
            return;
        }
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    // The innermost level uses an equality test instead of an empty else, so ids
                    // above 4 or below 1 assign nothing.
                    if (i == 4) {
                        this.codeLevel = (Integer) o;
                    }
                } else {
                    this.channelId = (String) o;
                }
            } else {
                this.cid = (String) o;
            }
        } else {
            this.creator = (Long) o;
        }
    }
}
