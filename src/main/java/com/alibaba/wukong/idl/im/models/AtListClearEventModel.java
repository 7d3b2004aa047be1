/*
 * Holds a single Long, createAt, which decode sets when the reader passes field id 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AtListClearEventModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long createAt;

    public AtListClearEventModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "194")) {
            change.ipc$dispatch("194", new Object[]{this, what, obj});
            return;
        }
        // Any other id is ignored; an obj that is not a Long makes the cast throw
        // ClassCastException before the field changes.
        if(what == 1) {
            this.createAt = (Long) obj;
        }
    }
}
