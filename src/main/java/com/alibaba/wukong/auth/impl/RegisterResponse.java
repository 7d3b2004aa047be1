package com.alibaba.wukong.auth.impl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Payload of the answer to /reg (token or device registration): a result code and an encoded
 * body, which carries a CloudSettingList.
 */
public final class RegisterResponse implements Marshal {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public byte[] body;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                body = (byte[]) value;
                break;
        }
    }
}
