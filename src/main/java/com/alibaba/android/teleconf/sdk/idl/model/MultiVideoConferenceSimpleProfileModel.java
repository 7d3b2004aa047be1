/*
 * Holds a reply with the summary info of one conference: a code, a cause, a
 * MultiVideoConferenceInfoModel and a response time. Each field is set by decode from its matching
 * @FieldId number, and any field that is not delivered stays null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceSimpleProfileModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public MultiVideoConferenceInfoModel videoConferenceInfo;
    @FieldId(4)
    public Long responseTime;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // When the hook handles this key, the call goes to it instead of the switch.
        if (AndroidInstantRuntime.support(ipChange, "60734")) {
            ipChange.ipc$dispatch("60734", new Object[]{this, fieldNumber, value});
            return;
        }
        // Field 3 must arrive as a MultiVideoConferenceInfoModel. Any other object type throws
        // ClassCastException on the cast.
        switch (fieldNumber) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                cause = (String) value;
                break;
            case 3:
                videoConferenceInfo = (MultiVideoConferenceInfoModel) value;
                break;
            case 4:
                responseTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
