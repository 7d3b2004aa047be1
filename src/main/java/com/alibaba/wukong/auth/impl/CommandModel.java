package com.alibaba.wukong.auth.impl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A named command pushed by the server, with its parameters as text.
 */
public final class CommandModel implements Marshal {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public String params;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                name = (String) value;
                break;
            case 2:
                params = (String) value;
                break;
        }
    }
}
