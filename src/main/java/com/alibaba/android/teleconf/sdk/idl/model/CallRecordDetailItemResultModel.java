/*
 * One entry in a call-record detail result, with start time, call direction, duration and id set
 * by decode from IDL field numbers 1 to 4; CallRecordDetailResultModel holds a list of these.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

public final class CallRecordDetailItemResultModel implements IdlMessage
{
    @FieldId(1)
    public Long beginTime;

    /**
     * 拨打 或接打
     */
    @FieldId(2)
    public String callDirection;

    /**
     * 通话时长
     */
    @FieldId(3)
    public Integer duration;

    @FieldId(4)
    public Long    id;

    @Override
    public final void decode(final int fieldNumber, final Object obj)
    {
        switch (fieldNumber)
        {
            case 1:
                beginTime = (Long) obj;
                break;
                
            case 2:
                callDirection = (String) obj;
                break;
                
            case 3:
                // duration must arrive boxed as an Integer here, while CallRecordModel holds its
                // duration as a Long, so the two models take different value types for that field.
                duration = (Integer) obj;
                break;
            case 4:
                id = (Long) obj;
                break;
                
        }
    }
}
