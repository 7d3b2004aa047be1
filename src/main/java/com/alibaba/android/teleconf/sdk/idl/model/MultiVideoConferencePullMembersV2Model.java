/*
 * Request for pulling members of one conference, by conference id together with lists of uids and
 * conference user ids. decode assigns each field from the value whose number matches its @FieldId.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class MultiVideoConferencePullMembersV2Model implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 会议id
     */
    @FieldId(1)
    public String conferenceId;

    /**
     * 参会人员uid列表
     */
    @FieldId(2)
    public List<Long> uids;

    /**
     * 参会人员confUserId列表
     */
    @FieldId(3)
    public List<String> confUserIds;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60719")) {
            ipChange.ipc$dispatch("60719", new Object[]{this, seq, value});
            return;
        }
        // Number 1 is the conference id, and numbers 2 and 3 are the two id lists. Any other
        // number is ignored. A value of the wrong type throws ClassCastException.
        switch (seq) {
            case 1:
                conferenceId = (String) value;
                return;
            case 2:
                // The two lists are stored independently, and nothing here makes their lengths or
                // order agree.
                uids = (List) value;
                return;
            case 3:
                confUserIds = (List) value;
                return;
            default:
                return;
        }
    }
}
