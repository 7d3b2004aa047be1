/*
 * Result of a video conference control request. It holds an Integer code, a message, a Long
 * responseTime, a list of MultiVideoConferenceMemberInfoModel members and a nested
 * MultiVideoConferenceInfoModel.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class MultiVideoConferenceControlResultModel implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String msg;
    @FieldId(3)
    public Long responseTime;
    @FieldId(4)
    public List<MultiVideoConferenceMemberInfoModel> members;
    /**
     * The conference as it stands after the control (mute state and members).
     */
    @FieldId(5)
    public MultiVideoConferenceInfoModel userListInfo;
    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60469")) {
             $ipChange.ipc$dispatch("60469", new Object[]{this, fieldId, fieldValue});
        } else {
            // Ids 1 to 5 are handled and others are ignored. members is stored through a raw List
            // cast. The value for id 5 must already be a MultiVideoConferenceInfoModel instance,
            // or the cast throws ClassCastException. Any field that never arrives stays null.
            switch(fieldId) {
                case 1:
                    this.code = (Integer)fieldValue;
                    break;
                case 2:
                    this.msg = (String)fieldValue;
                    break;
                case 3:
                    this.responseTime = (Long)fieldValue;
                    break;
                case 4:
                    this.members = (List)fieldValue;
                    break;
                case 5:
                    this.userListInfo = (MultiVideoConferenceInfoModel)fieldValue;
            }

        }
    }
}
