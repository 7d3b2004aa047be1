/*
 * Holds the fields of a change to an existing reservation, which appointId names. The IDL runtime
 * calls decode once for each field it received, and fields left out of the message stay null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/** 修改预约会议: the organizer's change to a reservation; the invitees who refused are dropped. */
public final class ApmtConfUpdateModel implements Marshal {
    @FieldId(1)
    public String appointId;
    @FieldId(2)
    public Long callerId;
    @FieldId(3)
    public List<Long> calleeIds;
    /**
     * refuseIds is a separate list from calleeIds. decode stores both as received and does not
     * remove refusers from calleeIds.
     */
    @FieldId(4)
    public List<Long> refuseIds;
    @FieldId(5)
    public Long startTime;
    @FieldId(6)
    public Long duration;
    @FieldId(7)
    public String title;
    @FieldId(8)
    public Boolean enableDing;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.appointId = (String) value;
                break;
            case 2:
                this.callerId = (Long) value;
                break;
            case 3:
                this.calleeIds = (List<Long>) value;
                break;
            case 4:
                // Unchecked cast: a list with elements other than Long passes here and fails only
                // when an element is read.
                this.refuseIds = (List<Long>) value;
                break;
            case 5:
                this.startTime = (Long) value;
                break;
            case 6:
                this.duration = (Long) value;
                break;
            case 7:
                this.title = (String) value;
                break;
            case 8:
                this.enableDing = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
