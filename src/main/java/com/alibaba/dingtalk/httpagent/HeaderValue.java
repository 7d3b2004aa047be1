/*
 * Wraps one header value for the forward wire format. decode accepts tag 1 only and stores any
 * non-null value in its string form.
 */
package com.alibaba.dingtalk.httpagent;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Value of one response header in a forwarded http response.
 */
public class HeaderValue implements Marshal {

    @FieldId(1)
    public String value;

    public HeaderValue() {
    }

    public HeaderValue(String value) {
        this.value = value;
    }

    @Override
    public void decode(int tag, Object fieldValue) {
        if (tag == 1) {
            value = fieldValue == null ? null : String.valueOf(fieldValue);
        }
    }
}
