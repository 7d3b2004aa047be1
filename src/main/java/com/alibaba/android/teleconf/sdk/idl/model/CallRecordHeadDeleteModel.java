/*
 * Delete request for call-record heads, holding an array of target keys, the caller's own number
 * and a uid, set by decode from IDL field numbers 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

public final class CallRecordHeadDeleteModel implements IdlMessage
{
    /**
     * 目标ids
     */
    @FieldId(1)
    public String[] ikey;

    /**
     * 自己number
     */
    @FieldId(2)
    public String iNumber;

    @FieldId(3)
    public Long    iUid;

    @Override
    public final void decode(final int fieldNumber, final Object obj)
    {
        switch (fieldNumber)
        {
            case 1:
                // Field 1 must arrive as a String array, not a List as the list fields in the
                // other models do, or the cast throws ClassCastException.
                ikey = (String[]) obj;
                break;
                
            case 2:
                iNumber = (String) obj;
                break;
                
            case 3:
                iUid = (Long) obj;
                break;
        }
    }
}
