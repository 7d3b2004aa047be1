/*
 * Request for call-record heads carrying own uid and number, lastPts, needSize and a request type,
 * each set by decode from IDL field numbers 1 to 5.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

public final class CallRecordHeadRequestModel implements IdlMessage
{
    /**
     * 自己id
     */
    @FieldId(1)
    public Long    iUid;

    /**
     *自己number
     */
    @FieldId(2)
    public String  iNumber;

    @FieldId(3)
    public Long    lastPts;

    @FieldId(4)
    public Integer needSize;

    /**
     * 请求类型
     */
    @FieldId(5)
    public Integer type;

    @Override
    public final void decode(final int fieldNumber, final Object obj)
    {
        // Unknown numbers are ignored, and each boxed field stays null until its own field number
        // is decoded.
        switch (fieldNumber)
        {
            case 1:
                iUid = (Long) obj;
                break;

            case 2:
                iNumber = (String) obj;
                break;

            case 3:
                lastPts = (Long) obj;
                break;
            case 4:
                needSize = (Integer) obj;
                break;

            case 5:
                type = (Integer) obj;
                break;
        }
    }
}
