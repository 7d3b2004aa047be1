/*
 * Pairs a member id, openId, with an Integer status code; decode fills them for field ids 1 and 2
 * as a Marshal reader walks the encoded fields.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AtMsgStatusModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public Integer status;

    public AtMsgStatusModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "366")) {
            change.ipc$dispatch("366", new Object[]{this, what, obj});
            return;
        }
        // Calling decode twice with the same id overwrites the earlier value; unmatched ids leave
        // both fields as they were, which is null on a fresh instance.
        if(what == 1) {
            this.openId = (Long) obj;
        } else if(what == 2) {
            this.status = (Integer) obj;
        }
    }
}
