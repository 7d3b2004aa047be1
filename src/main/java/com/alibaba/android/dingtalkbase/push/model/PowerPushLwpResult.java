/*
 * Decoded result of a power-push call, whose Marshal decode fills message, code and heartbeatCycle
 * from field ids 1 to 3.
 */
package com.alibaba.android.dingtalkbase.push.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PowerPushLwpResult implements Marshal {
    @FieldId(1)
    public String message;

    @FieldId(2)
    public Integer code;

    @FieldId(3)
    public Long heartbeatCycle;


    @Override
    public void decode(int fieldId, Object value) {
        // Other ids are ignored, and a value of the wrong type throws ClassCastException at the
        // cast.
        switch (fieldId){
            case 1:
                message = (String)value;
                break;

            case 2:
                code = (Integer)value;
                break;

            case 3:
                heartbeatCycle = (Long)value;
                break;
        }
    }
}
