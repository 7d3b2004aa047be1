/*
 * Holds a cid and a Long uid, which decode fills from ids 1 and 2.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 拉流 RequestModel
 */
public class PullStreamUrlModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 主体ID
     */
    @FieldId(1)
    public String cid;

    /**
     * 用户UID
     */
    @FieldId(2)
    public Long uid;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27173")) {
            ipChange.ipc$dispatch("27173", new Object[]{this, new Integer(i), o});
            return;
        }
        // Id 1 takes the outer else, id 2 sets uid only by passing the inner equality test, and
        // every other id is dropped.
        if (i != 1) {
            if (i == 2) {
                this.uid = (Long) o;
            }
        } else {
            this.cid = (String) o;
        }
    }
}
