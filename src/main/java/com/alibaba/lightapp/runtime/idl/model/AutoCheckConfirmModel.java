/*
 * Holds a corpId string and two Long ids, recordId and planId, which decode sets for ids 1 to 3.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AutoCheckConfirmModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public Long recordId;

    @FieldId(3)
    public Long planId;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58033")) {
            ipChange.ipc$dispatch("58033", new Object[]{this, i, o});
            return;
        }
        // The explicit default return makes unknown ids a no-op. A Long field given an Integer
        // value, as in decode(2, 5), throws ClassCastException because no widening happens.
        switch (i) {
            case 1:
                this.corpId = (String) o;
                return;
            case 2:
                this.recordId = (Long) o;
                return;
            case 3:
                this.planId = (Long) o;
                return;
            default:
                return;
        }
    }
}
