/*
 * Request model that names a conference and a user within it, both by string id.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CheckMemberLeaveReasonReqModel implements Marshal {
    private transient static IpChange $ipChange;

    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String confUserId;

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60358")) {
            $ipChange.ipc$dispatch("60358", new Object[]{this, fieldId, fieldValue});
        } else {
            // FieldId 1 sets conferenceId and 2 sets confUserId. Any other id is ignored and
            // leaves the model unchanged.
            switch(fieldId) {
                case 1:
                    this.conferenceId = (String)fieldValue;
                    break;
                case 2:
                    this.confUserId = (String)fieldValue;
            }

        }
    }
}
