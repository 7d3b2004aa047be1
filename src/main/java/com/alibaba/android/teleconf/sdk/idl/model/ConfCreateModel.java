package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * Result of creating a phone conference. Fields are filled by the IDL decoder in field-id order.
 */
public final class ConfCreateModel implements Marshal {

    @FieldId(1)
    public Long conferenceId;

    @FieldId(2)
    public Integer code;

    @FieldId(3)
    public String cause;

    /**
     * Ids 1 to 3 fill the fields in declaration order; other ids are ignored.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.conferenceId = (Long) value;
                break;
            case 2:
                this.code = (Integer) value;
                break;
            case 3:
                this.cause = (String) value;
                break;
            default:
                break;
        }
    }
}
