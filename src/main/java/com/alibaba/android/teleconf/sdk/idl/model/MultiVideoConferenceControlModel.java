/*
 * Request model for a control action in a multi-person video conference. It holds a conference
 * user id, the conference id, a list of target uids and an Integer control code.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class MultiVideoConferenceControlModel implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public String confUserId;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public List<Long> uids;
    @FieldId(4)
    public Integer control;
    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60454")) {
             $ipChange.ipc$dispatch("60454", new Object[]{this, fieldId, fieldValue});
        } else {
            // decode sets fields by FieldId 1 to 4 and ignores other ids. uids is stored through a
            // raw List cast, so its elements are checked as Long only when read.
            switch(fieldId) {
                case 1:
                    this.confUserId = (String)fieldValue;
                    break;
                case 2:
                    this.conferenceId = (String)fieldValue;
                    break;
                case 3:
                    this.uids = (List)fieldValue;
                    break;
                case 4:
                    this.control = (Integer)fieldValue;
            }

        }
    }
}
