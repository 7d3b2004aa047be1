package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The model of verify code.
 */
public class VerifyCodeModel implements Marshal {
    /** The valid verify code. */
    @FieldId(1) public String code;

    /** The expiration date of the qr code. */
    @FieldId(2) public String qrCodeExpirationDateLabel;

    /** The original link of qr code. */
    @FieldId(3) public String originLink;

    /** The expires of the code. */
    @FieldId(4) public Long expires;

    /** False if verify codes are disabled. */
    @FieldId(5) public Boolean enable;

    /**
     * If field 5 is not sent, enable stays null. Because of that, its absence does not mean the
     * codes are enabled, and unboxing it throws.
     */
    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                code = (String)value;
                break;
            case 2:
                qrCodeExpirationDateLabel = (String)value;
                break;
            case 3:
                originLink = (String)value;
                break;
            case 4:
                // expires must arrive as a Long. An Integer value fails this cast.
                expires = (Long)value;
                break;
            case 5:
                enable = (Boolean)value;
                break;
        }
    }
}
