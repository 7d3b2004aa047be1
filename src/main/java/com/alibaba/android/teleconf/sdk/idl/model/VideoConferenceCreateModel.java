/*
 * Holds the request fields for reserving a video conference, filled by the IDL runtime through one
 * decode call per received field. Fields are boxed and start null, so an omitted startime stays
 * null, which is not the same as the 0 the class comment gives for starting now.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/** 预约视频会议: a video conference reserved by its host for the invitees; start in seconds (0 now), length in seconds. */
public final class VideoConferenceCreateModel implements Marshal {
    @FieldId(1)
    public Long callerId;
    @FieldId(2)
    public String callerNick;
    /**
     * calltype and confType are separate fields. decode stores either Integer as received and
     * checks no range.
     */
    @FieldId(3)
    public Integer calltype;
    @FieldId(4)
    public Integer confType;
    @FieldId(5)
    public List<Long> calleeIds;
    @FieldId(6)
    public Long startime;
    @FieldId(7)
    public Long hostess;
    @FieldId(8)
    public Long duration;
    @FieldId(9)
    public String title;
    @FieldId(10)
    public Boolean enableDing;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object value) {
        // A wrong runtime type throws ClassCastException from the cast, and unknown ids reach
        // default and are ignored. The list cast in case 5 checks no element types.
        switch (fieldId) {
            case 1:
                this.callerId = (Long) value;
                break;
            case 2:
                this.callerNick = (String) value;
                break;
            case 3:
                this.calltype = (Integer) value;
                break;
            case 4:
                this.confType = (Integer) value;
                break;
            case 5:
                this.calleeIds = (List<Long>) value;
                break;
            case 6:
                this.startime = (Long) value;
                break;
            case 7:
                this.hostess = (Long) value;
                break;
            case 8:
                this.duration = (Long) value;
                break;
            case 9:
                this.title = (String) value;
                break;
            case 10:
                this.enableDing = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
