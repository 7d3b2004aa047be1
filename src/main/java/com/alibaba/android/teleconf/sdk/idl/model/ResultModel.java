/*
 * Generic reply holding only a result code and a cause text. decode stores each one by its field
 * number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ResultModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 返回的结果码
     */
    @FieldId(1)
    public Integer code;

    /**
     * 描述
     */
    @FieldId(2)
    public String cause;


    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // If the hook supports this key, the call is forwarded to it and the method returns at
        // once.
        if (AndroidInstantRuntime.support(ipChange, "60803")) {
            ipChange.ipc$dispatch("60803", new Object[]{this, fieldNumber, value});
            return;
        }
        // Only numbers 1 and 2 are stored, and all others are ignored. The value must be an
        // Integer for 1 and a String for 2, or the cast throws.
        switch (fieldNumber) {
            case 1:
                code = (Integer) value;
                return;
            case 2:
                cause = (String) value;
                return;
            default:
                return;
        }
    }
}
