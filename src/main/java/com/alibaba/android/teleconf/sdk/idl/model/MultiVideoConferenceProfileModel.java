/*
 * Holds the profile reply for one multi-person video conference: a code, a cause, a nested detail
 * model and a response time. decode sets one field per call, chosen by the field number that
 * matches the field's @FieldId.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceProfileModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public MultiVideoConferenceDetailInfoModel vConfDetailInfosModel;
    @FieldId(4)
    public Long responseTime;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // When the hook claims this key, it does the decoding and the switch below is skipped.
        if (AndroidInstantRuntime.support(ipChange, "60682")) {
            ipChange.ipc$dispatch("60682", new Object[]{this, fieldNumber, value});
            return;
        }
        // Each value is cast to the field's type, so a mismatched value throws ClassCastException.
        // Numbers other than 1–4 are ignored, and a repeated number overwrites the earlier value.
        switch (fieldNumber) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                cause = (String) value;
                break;
            case 3:
                vConfDetailInfosModel = (MultiVideoConferenceDetailInfoModel) value;
                break;
            case 4:
                responseTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
