/*
 * Marshal response returned by the callback service: a numeric code, message, sign and two data
 * strings, each filled through decode.
 */
package com.alibaba.android.rimet.sceneknife.service;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpCommonResponse implements Marshal {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String data_str;

    @FieldId(3)
    public String sign;

    @FieldId(4)
    public String message;

    @FieldId(5)
    public String data;

    @Override
    public void decode(int pos, Object value) {
        // Cases are keyed by FieldId, not by declaration order, so case 2 sets data_str. Unknown
        // ids are dropped, and a value of the wrong type throws ClassCastException.
        switch (pos) {
            case 1:
                this.code = (Integer) value;
                return;
            case 3:
                this.sign = (String) value;
                return;
            case 4:
                this.message = (String) value;
                return;
            case 5:
                this.data = (String) value;
                return;
            case 2:
                this.data_str = (String) value;
                return;
            default:
                return;
        }
    }
}
