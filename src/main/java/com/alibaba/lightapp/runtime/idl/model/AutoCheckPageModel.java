/*
 * Wraps a single AutoCheckModel under id 1. decode stores the nested object as given, so it has to
 * be decoded first.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AutoCheckPageModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public AutoCheckModel autoCheck;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58063")) {
            ipChange.ipc$dispatch("58063", new Object[]{this, i, o});
            return;
        }
        // Any other id is ignored, and a value that is not an AutoCheckModel throws
        // ClassCastException.
        switch (i) {
            case 1:
                this.autoCheck = (AutoCheckModel) o;
                return;
        }
    }
}
