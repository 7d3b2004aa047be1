/*
 * Request listing the conference ids to delete. decode accepts only field number 1.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

final public class UniVideoConferenceDeleteModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 会议id列表
     */
    @FieldId(1)
    public List<String> conferenceIdList;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60836")) {
            ipChange.ipc$dispatch("60836", new Object[]{this, seq, value});
            return;
        }
        // Any number other than 1 is ignored. For 1, the value replaces the whole list through an
        // unchecked raw cast.
        if (seq != 1) {
            return;
        }
        conferenceIdList = (List) value;
    }
}
