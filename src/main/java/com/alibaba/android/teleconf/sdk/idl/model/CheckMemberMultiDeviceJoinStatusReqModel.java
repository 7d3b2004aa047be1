/*
 * Request model carrying only a conference id.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CheckMemberMultiDeviceJoinStatusReqModel implements Marshal {
    private transient static IpChange $ipChange;

    @FieldId(1)
    public String conferenceId;

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60372")) {
            $ipChange.ipc$dispatch("60372", new Object[]{this, fieldId, fieldValue});
        } else {
            // Only FieldId 1 is handled, setting conferenceId. Every other id is dropped, so
            // conferenceId stays null if id 1 never arrives.
            switch(fieldId) {
                case 1:
                    this.conferenceId = (String)fieldValue;
            }

        }
    }
}
