/*
 * Holds a reply of two strings, filled field by field through decode, which maps each @FieldId
 * number to its field.
 */
package com.alibaba.wukong.idl.auth.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class NoPwdTokenModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String tempToken;

    /**
     * 强退后返回的kick message
     */
    @FieldId(2)
    public String kickMsg;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object param) {
        // If the runtime supports a replacement here, the call goes to $ipChange and the switch is
        // skipped.
        if (AndroidInstantRuntime.support($ipChange, "17588")) {
            $ipChange.ipc$dispatch("17588", new Object[]{this, fieldId, param});
            return;
        }
        // Unknown ids are ignored, and a non-String param throws ClassCastException.
        switch (fieldId) {
            case 1:
                tempToken = (String) param;
                break;
            case 2:
                kickMsg = (String) param;
                break;
        }
    }

}
