/*
 * Carries only an optional extend string; decode sets it for field id 1, ignores every other id,
 * and defers the whole call to the IpChange hook when that hook supports the method key.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpNoneParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String extend;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80863")) {
            ipcSwitcher.ipc$dispatch("80863", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.extend = (String) value;
        }
    }
}
