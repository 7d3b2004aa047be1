/*
 * Wraps the single status integer of a sync switch result. decode stores the value only when the
 * field id is 1 and drops every other id without error.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceSyncSwitchResultDataModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer status;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57044");
        if (!patched) {
            // A null obj casts without error and clears status, while a value that is not an
            // Integer throws ClassCastException.
            if (i == 1) {
                this.status = (Integer) obj;
            }
        } else {
            ipChange.ipc$dispatch("57044", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
