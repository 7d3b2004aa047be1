package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * A two-party phone call's status push: what happened ("caller-answer", "caller-hangup",
 * "caller-bye"...) to the call with this uuid.
 */
public final class TeleChatStatusChangedModel implements Marshal {

    @FieldId(1)
    public String uuid;

    @FieldId(2)
    public String action;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uuid = (String) value;
                break;
            case 2:
                this.action = (String) value;
                break;
            default:
                break;
        }
    }
}
