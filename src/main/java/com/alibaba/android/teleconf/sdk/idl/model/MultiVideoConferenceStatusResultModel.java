/*
 * Holds the reply to a status report: a result code, a message and a response time. decode sets
 * one field per call.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceStatusResultModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String msg;
    @FieldId(3)
    public Long responseTime;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // If the hook supports this key, it receives the call and the switch is skipped.
        if (AndroidInstantRuntime.support(ipChange, "60776")) {
            ipChange.ipc$dispatch("60776", new Object[]{this, fieldNumber, value});
            return;
        }
        // The text here is stored in msg rather than cause, as field 2. Numbers other than 1–3 are
        // ignored, and a wrongly typed value throws ClassCastException.
        switch (fieldNumber) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                msg = (String) value;
                break;
            case 3:
                responseTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
