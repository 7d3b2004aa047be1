/*
 * A request that names a conference by conferenceId and a conference user id. decode fills id 1
 * and id 2, casting each value to String.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MultiVideoConferenceGetModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conferenceId;

    @FieldId(2)
    public String confUserId;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60552")) {
            $ipChange.ipc$dispatch("60552", new Object[]{this, index, value});
            return;
        }
        // Any index other than 1 or 2 matches no case, so its value is dropped.
        switch(index){
            case 1: this.conferenceId = (String) value; break;
            case 2: this.confUserId = (String) value; break;
        }
    }
}
