/*
 * Describes one user in a channel: cid, channelId, the Long uid, and watchStatus and cause
 * integers. decode fills these from @FieldId-keyed values, one at a time.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveChannelStatusModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String channelId;

    @FieldId(3)
    public Long uid;

    @FieldId(4)
    public Integer watchStatus;

    @FieldId(5)
    public Integer cause;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26541")) {
            ipChange.ipc$dispatch("26541", new Object[]{this, new Integer(i), o});
            return;
        }
        // The nested inequality tests behave like a switch. Id 3, for example, fails the first two
        // tests, passes into the third and lands in the uid branch. Id 6 or 0 falls through every
        // test and assigns nothing.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                        } else {
                            this.cause = (Integer) o;
                        }
                    } else {
                        this.watchStatus = (Integer) o;
                    }
                } else {
                    this.uid = (Long) o;
                }
            } else {
                this.channelId = (String) o;
            }
        } else {
            this.cid = (String) o;
        }
    }
}
