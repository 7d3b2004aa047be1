/*
 * Result model holding an Integer code, a message, the Boolean isGray and an appFunctionSwitch
 * string, filled by decode one FieldId at a time.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CheckMemberGrayResultModel implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public Boolean isGray;
    @FieldId(4)
    public String appFunctionSwitch;
    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60335")) {
             $ipChange.ipc$dispatch("60335", new Object[]{this, fieldId, fieldValue});
        } else {
            // Ids 1 to 4 are handled and others are ignored. isGray stays null when its value
            // never arrives, so unboxing it directly would throw NullPointerException.
            switch(fieldId) {
                case 1:
                    this.code = (Integer)fieldValue;
                    break;
                case 2:
                    this.message = (String)fieldValue;
                    break;
                case 3:
                    this.isGray = (Boolean)fieldValue;
                    break;
                case 4:
                    this.appFunctionSwitch = (String)fieldValue;
            }

        }
    }
}
