package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * Request to start a two-party phone call. Fields are filled by the IDL decoder in field-id order.
 */
public final class TeleChatModel implements Marshal {

    @FieldId(1)
    public Long callerUid;

    @FieldId(2)
    public Long calleeUid;

    @FieldId(3)
    public String calleeNumber;

    @FieldId(4)
    public Boolean isDetectVoIP;

    @FieldId(5)
    public String cid;

    /**
     * Ids 1 to 5 fill the fields in declaration order; other ids are ignored.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.callerUid = (Long) value;
                break;
            case 2:
                this.calleeUid = (Long) value;
                break;
            case 3:
                this.calleeNumber = (String) value;
                break;
            case 4:
                this.isDetectVoIP = (Boolean) value;
                break;
            case 5:
                this.cid = (String) value;
                break;
            default:
                break;
        }
    }
}
