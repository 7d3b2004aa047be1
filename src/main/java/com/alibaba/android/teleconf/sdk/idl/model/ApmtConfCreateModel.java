/*
 * Holds the request fields for reserving a business conference. The IDL runtime fills it by
 * calling decode once for each field it received, passing that field's id and value. Any field the
 * message leaves out stays null, so readers must check each boxed field before unboxing it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/** 预约电话会议: a business conference reserved by its organizer for the invitees; start in seconds (0 now), length in seconds. */
public final class ApmtConfCreateModel implements Marshal {
    @FieldId(1)
    public Long callerId;
    @FieldId(2)
    public String callerNick;
    @FieldId(3)
    public List<Long> calleeIds;
    @FieldId(4)
    public Long startTime;
    @FieldId(5)
    public Long duration;
    @FieldId(6)
    public String title;
    @FieldId(7)
    public Long orgId;
    @FieldId(8)
    public Boolean enableDing;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object value) {
        // Each case casts and stores the value. A value of the wrong runtime type throws
        // ClassCastException, a repeated id overwrites the earlier value, and unknown ids fall to
        // default and are dropped.
        switch (fieldId) {
            case 1:
                this.callerId = (Long) value;
                break;
            case 2:
                this.callerNick = (String) value;
                break;
            case 3:
                this.calleeIds = (List<Long>) value;
                break;
            case 4:
                this.startTime = (Long) value;
                break;
            case 5:
                this.duration = (Long) value;
                break;
            case 6:
                this.title = (String) value;
                break;
            case 7:
                this.orgId = (Long) value;
                break;
            case 8:
                this.enableDing = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
