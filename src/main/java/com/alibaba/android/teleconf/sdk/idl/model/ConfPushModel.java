package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * A phone conference state push (member joined, left, conference ended...). Fields are filled by the IDL decoder in field-id order.
 */
public final class ConfPushModel implements Marshal {

    @FieldId(1)
    public Long conferenceId;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String action;

    @FieldId(4)
    public String cause;

    @FieldId(5)
    public Long time;

    @FieldId(6)
    public Long callerId;

    @FieldId(7)
    public String text;

    /**
     * Ids 1 to 7 fill the fields in declaration order; other ids are ignored.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.conferenceId = (Long) value;
                break;
            case 2:
                this.uid = (Long) value;
                break;
            case 3:
                this.action = (String) value;
                break;
            case 4:
                this.cause = (String) value;
                break;
            case 5:
                this.time = (Long) value;
                break;
            case 6:
                this.callerId = (Long) value;
                break;
            case 7:
                this.text = (String) value;
                break;
            default:
                break;
        }
    }
}
