package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * Result of an operation on a phone conference (mute, kick, redial...). Fields are filled by the IDL decoder in field-id order.
 */
public final class ConfOperationModel implements Marshal {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String cause;

    /**
     * Ids 1 to 2 fill the fields in declaration order; other ids are ignored.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.code = (Integer) value;
                break;
            case 2:
                this.cause = (String) value;
                break;
            default:
                break;
        }
    }
}
