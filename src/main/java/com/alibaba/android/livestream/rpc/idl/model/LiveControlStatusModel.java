/*
 * Reports a status for a channel: cid, channelId, operatorUid, a controlUids list and an Integer
 * status. The layout matches LiveControlStatusReqModel field for field, except that id 5 fills
 * status here rather than control. LiveSyncControlStatusModel embeds this type as its field 1.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class LiveControlStatusModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String channelId;

    @FieldId(3)
    public Long operatorUid;

    @FieldId(4)
    public List<Long> controlUids;


    @FieldId(5)
    public Integer status;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26713")) {
            ipChange.ipc$dispatch("26713", new Object[]{this, new Integer(i), o});
            return;
        }
        // Any id outside 1 to 5 drops through every nested test and leaves the object untouched; a
        // repeated id replaces the earlier value.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                        } else {
                            this.status = (Integer) o;
                        }
                    } else {
                        this.controlUids = (List) o;
                    }
                } else {
                    this.operatorUid = (Long) o;
                }
            } else {
                this.channelId = (String) o;
            }
        } else {
            this.cid = (String) o;
        }
    }
}
