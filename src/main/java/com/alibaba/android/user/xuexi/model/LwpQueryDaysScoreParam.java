/*
 * Holds a count and an extend string; decode writes count for field id 1 and extend for id 2, and
 * other ids have no effect.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpQueryDaysScoreParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer count;

    @FieldId(2)
    public String extend;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        // When the hook supports this key the call is forwarded and neither field is touched.
        if (AndroidInstantRuntime.support(ipcSwitcher, "80869")) {
            ipcSwitcher.ipc$dispatch("80869", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.count = (Integer) value;
        } else if (fieldId == 2) {
            this.extend = (String) value;
        }
    }
}
