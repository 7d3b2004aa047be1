/*
 * Holds paging inputs pageIndex and pageSize next to channelId, cid, an attendStatus value and a
 * force flag. decode fills one field per call by @FieldId number and ignores unknown ids.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class ListLiveMemberInfoReqModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String channelId;

    @FieldId(2)
    public String cid;

    @FieldId(3)
    public Integer pageIndex;

    @FieldId(4)
    public Integer pageSize;

    @FieldId(5)
    public Integer attendStatus;

    /**
     * Unlike the other fields this one is a primitive, so it reads false rather than null when
     * field 6 never arrives.
     */
    @FieldId(6)
    public boolean isForceUpdate;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26424")) {
            ipChange.ipc$dispatch("26424", new Object[]{this, new Integer(i), o});
            return;
        }
        if (i == 1) {
            this.channelId = (String) o;
        } else if (i == 2) {
            this.cid = (String) o;
        } else if (i == 3) {
            this.pageIndex = (Integer) o;
        } else if (i == 4) {
            this.pageSize = (Integer) o;
        } else if (i == 5) {
            this.attendStatus = (Integer) o;
        } else if (i == 6) {
            // Unboxing here means a null value for field 6 throws NullPointerException, and a
            // value that is not a Boolean throws ClassCastException.
            this.isForceUpdate = ((Boolean) o).booleanValue();
        }
    }
}
