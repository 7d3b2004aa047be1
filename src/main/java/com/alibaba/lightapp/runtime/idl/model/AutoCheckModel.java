/*
 * Holds one Boolean, isEnabled, which decode sets for id 1; AutoCheckPageModel wraps this object
 * as autoCheck.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AutoCheckModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * Null until decoded, so readers must treat null as distinct from false, or compare with
     * Boolean.TRUE.
     */
    @FieldId(1)
    public Boolean isEnabled;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58050")) {
            ipChange.ipc$dispatch("58050", new Object[]{this, i, o});
            return;
        }
        switch (i) {
            case 1:
                this.isEnabled = (Boolean) o;
                return;
        }
    }
}
