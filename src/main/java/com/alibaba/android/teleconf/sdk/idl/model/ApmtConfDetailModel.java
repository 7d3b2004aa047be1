/*
 * Carries one reservation's details as the server returns them, filled field by field through
 * decode using the ids in the FieldId annotations. Every field is boxed and starts null, so a
 * missing status or time has no default value; callers must test for null before comparing status
 * with its codes.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/**
 * 预约会议详情: a reserved business conference as the server holds it. Times are in seconds;
 * status 0 reserved, 2 ended, 3 cancelled. The invitees are split by their answer.
 */
public final class ApmtConfDetailModel implements Marshal {
    @FieldId(1)
    public String appointId;
    @FieldId(2)
    public String theme;
    @FieldId(3)
    public Long organizerUid;
    @FieldId(4)
    public String organizerName;
    @FieldId(5)
    public Long startTime;
    @FieldId(6)
    public Long duration;
    @FieldId(7)
    public Long plannedDuration;
    /**
     * decode stores any Integer it receives, so values other than the codes named on the class can
     * reach callers.
     */
    @FieldId(8)
    public Integer status;
    @FieldId(9)
    public List<Long> acceptedUids;
    @FieldId(10)
    public List<Long> rejectedUids;
    @FieldId(11)
    public List<Long> unreadUids;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.appointId = (String) value;
                break;
            case 2:
                this.theme = (String) value;
                break;
            case 3:
                this.organizerUid = (Long) value;
                break;
            case 4:
                this.organizerName = (String) value;
                break;
            case 5:
                this.startTime = (Long) value;
                break;
            case 6:
                this.duration = (Long) value;
                break;
            case 7:
                this.plannedDuration = (Long) value;
                break;
            case 8:
                this.status = (Integer) value;
                break;
            case 9:
                // The cast is unchecked: only the List type is verified here, so a list holding
                // non-Long elements fails later, when an element is read as Long. Nothing checks
                // that a uid appears in only one of the three lists.
                this.acceptedUids = (List<Long>) value;
                break;
            case 10:
                this.rejectedUids = (List<Long>) value;
                break;
            case 11:
                this.unreadUids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
