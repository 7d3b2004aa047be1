/*
 * Holds one conference as decoded from the server. The IDL runtime calls decode for each field it
 * received, passing the id from the FieldId annotations and the value already in the field's type.
 * Every field is boxed, so any field missing from the message stays null rather than taking a
 * default.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/**
 * 会议信息: one phone conference as the server describes it. Fields are filled by the IDL decoder in field-id order.
 */
public final class ConferenceModel implements Marshal {

    @FieldId(1)
    public Long conferenceId;

    @FieldId(2)
    public Long callerId;

    @FieldId(3)
    public Long hostess;

    /**
     * The list calleeIds and the single calleeId are decoded independently. decode neither fills
     * one from the other nor checks that they agree.
     */
    @FieldId(4)
    public List<Long> calleeIds;

    @FieldId(5)
    public Long calleeId;

    @FieldId(6)
    public String conversationId;

    @FieldId(7)
    public String callerNick;

    @FieldId(8)
    public Integer code;

    @FieldId(9)
    public String cause;

    @FieldId(10)
    public Long duration;

    @FieldId(11)
    public Integer confType;

    @FieldId(12)
    public Long startime;

    @FieldId(13)
    public String title;

    @FieldId(14)
    public String smsContent;

    /**
     * Ids 1 to 14 fill the fields in declaration order; other ids are ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object value) {
        // A value whose runtime type differs from the case's cast throws ClassCastException out of
        // decode. A repeated id overwrites the earlier value.
        switch (fieldId) {
            case 1:
                this.conferenceId = (Long) value;
                break;
            case 2:
                this.callerId = (Long) value;
                break;
            case 3:
                this.hostess = (Long) value;
                break;
            case 4:
                // The cast is unchecked, so element types are not verified here; a wrong element
                // fails only when it is read as Long.
                this.calleeIds = (List<Long>) value;
                break;
            case 5:
                this.calleeId = (Long) value;
                break;
            case 6:
                this.conversationId = (String) value;
                break;
            case 7:
                this.callerNick = (String) value;
                break;
            case 8:
                this.code = (Integer) value;
                break;
            case 9:
                this.cause = (String) value;
                break;
            case 10:
                this.duration = (Long) value;
                break;
            case 11:
                this.confType = (Integer) value;
                break;
            case 12:
                this.startime = (Long) value;
                break;
            case 13:
                this.title = (String) value;
                break;
            case 14:
                this.smsContent = (String) value;
                break;
            default:
                break;
        }
    }
}
