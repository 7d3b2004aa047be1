/*
 * Holds three decoded values, an Integer type, an Integer dest and inviterUid, each assigned by
 * decode in the case that matches its FieldId.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AddGroupBizModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public Integer dest;
    @FieldId(3)
    public Long inviterUid;

    public AddGroupBizModel() {
    }

    /**
     * Ids other than 1 to 3 are ignored, and a value of the wrong type throws ClassCastException.
     */
    public void decode(int id, Object value) {
        if (AndroidInstantRuntime.support(AddGroupBizModel.$ipChange, "78309")) {
            AddGroupBizModel.$ipChange.ipc$dispatch("78309", new Object[]{this, id, value});
            return;
        }
        switch (id) {
        case 1:
            this.type = (Integer) value;
            break;
        case 2:
            this.dest = (Integer) value;
            break;
        case 3:
            this.inviterUid = (Long) value;
            break;
        default:
            break;
        }
    }
}
