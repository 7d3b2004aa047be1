/*
 * Generic result model holding an Integer code and a message string.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CommonCheckResultModel implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String message;

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60385")) {
             $ipChange.ipc$dispatch("60385", new Object[]{this, fieldId, fieldValue});
        } else {
            // FieldId 1 fills code and 2 fills message. Both stay null when absent, so compare
            // code without unboxing.
            switch(fieldId) {
                case 1:
                    this.code = (Integer)fieldValue;
                    break;
                case 2:
                    this.message = (String)fieldValue;
            }

        }
    }
}
