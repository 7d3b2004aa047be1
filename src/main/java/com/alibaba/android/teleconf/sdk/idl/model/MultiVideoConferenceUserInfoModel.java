/*
 * Describes one callee in a video conference by id, nickname and status. decode fills the three
 * fields one per call, chosen by their @FieldId numbers.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceUserInfoModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long calleeId;

    @FieldId(2)
    public String calleeNick;

    @FieldId(3)
    public Integer calleeStatus;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // When the hook claims this key, the call is delegated to it and nothing is assigned here.
        if (AndroidInstantRuntime.support(ipChange, "60794")) {
            ipChange.ipc$dispatch("60794", new Object[]{this, fieldNumber, value});
            return;
        }
        // Numbers 1–3 map to calleeId, calleeNick and calleeStatus. Any other number is dropped. A
        // null value clears the field.
        switch (fieldNumber) {
            case 1:
                calleeId = (Long) value;
                return;
            case 2:
                calleeNick = (String) value;
                return;
            case 3:
                calleeStatus = (Integer) value;
                return;
            default:
                return;
        }
    }
}
