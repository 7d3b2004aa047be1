package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/**
 * Result of starting a two-party phone call. Fields are filled by the IDL decoder in field-id order.
 */
public final class TeleChatResultModel implements Marshal {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String cause;

    /** The call's id and the number the server calls the caller back from. */
    @FieldId(3)
    public String callerUUid;

    @FieldId(4)
    public String callerNumber;

    /** The callee can take a VoIP call instead (voipUUid names it); canPstnCall: it may fall back. */
    @FieldId(5)
    public Boolean isSupportVoIP;

    @FieldId(6)
    public String voipUUid;

    @FieldId(7)
    public Boolean canPstnCall;

    @FieldId(8)
    public Boolean canSystemCall;

    /** The numbers the call-back may come from. */
    @FieldId(9)
    public List<String> callbackNumbers;

    /**
     * Ids 1 to 9 fill the fields in declaration order; other ids are ignored.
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
            case 3:
                this.callerUUid = (String) value;
                break;
            case 4:
                this.callerNumber = (String) value;
                break;
            case 5:
                this.isSupportVoIP = (Boolean) value;
                break;
            case 6:
                this.voipUUid = (String) value;
                break;
            case 7:
                this.canPstnCall = (Boolean) value;
                break;
            case 8:
                this.canSystemCall = (Boolean) value;
                break;
            case 9:
                this.callbackNumbers = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
