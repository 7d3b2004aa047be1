/*
 * Holds one LWP response filled by the idl Marshal mechanism, where decode stores each value by
 * its field id into the matching field, plus a signVerified flag that is not a wire field and is
 * set by CommonLwpSignHelper.
 */
package com.alibaba.android.dingtalkbase.security;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpResponse implements Marshal{

    @FieldId(1)
    public Integer code;

    @FieldId(5)
    public String data;

    @FieldId(2)
    public String data_str;

    @FieldId(4)
    public String message;

    @FieldId(3)
    public String sign;

    public boolean signVerified = false; //是否验签成功

    @Override
    public void decode(int fieldId, Object obj) {
        // The casts assume field 1 carries an Integer and fields 2 to 5 carry Strings; unknown ids
        // are ignored.
        switch (fieldId) {
            case 1:
                code = (Integer)obj;
                break;
            case 2:
                data_str = (String)obj;
                break;
            case 3:
                sign = (String)obj;
                break;
            case 4:
                message = (String)obj;
                break;
            case 5:
                data = (String)obj;
                break;
            default:
                break;
        }
    }
}
