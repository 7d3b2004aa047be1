/*
 * Request for call-record details about one target, identified by number and key, plus a no-answer
 * count, set by decode from IDL field numbers 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

public final class CallRecordDetailRequestModel implements IdlMessage
{
    /**
     *目标人工号或手机号
     */
    @FieldId(1)
    public String iNumber;

    /**
     *名称
     */
    @FieldId(2)
    public String ikey;

    @FieldId(3)
    public Integer noAnswerCount;

    @Override
    public final void decode(final int fieldNumber, final Object obj)
    {
        // Other field numbers are ignored; mismatched value types throw ClassCastException.
        switch (fieldNumber)
        {
            case 1:
                iNumber = (String) obj;
                break;
                
            case 2:
                ikey = (String) obj;
                break;
                
            case 3:
                noAnswerCount = (Integer) obj;
                break;
        }
    }
}
