/*
 * Groups cid, channelId, a list of Long uids and an Integer control value. decode sets the field
 * whose @FieldId matches the given id and ignores every other id.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class LiveChannelControlModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String channelId;

    @FieldId(3)
    public List<Long> uids;

    @FieldId(4)
    public Integer control;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26452")) {
            ipChange.ipc$dispatch("26452", new Object[]{this, new Integer(i), o});
            return;
        }
        if (i == 1) {
            this.cid = (String) o;
        } else if (i == 2) {
            this.channelId = (String) o;
        } else if (i == 3) {
            // The uids list is stored as given; the raw cast does not verify that its elements are
            // Long.
            this.uids = (List) o;
        } else if (i == 4) {
            this.control = (Integer) o;
        }
    }
}
