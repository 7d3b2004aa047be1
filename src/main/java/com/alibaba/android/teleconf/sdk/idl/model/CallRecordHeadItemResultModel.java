/*
 * One call-record head entry, with no-answer count, target number, nicks, title, last start time,
 * uids, key, id and type, each set by decode from IDL field numbers 1 to 9;
 * CallRecordHeadResultModel carries a list of them.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

public final class CallRecordHeadItemResultModel implements IdlMessage
{

    @FieldId(1)
    public Integer noAnswerCount;

    @FieldId(2)
    public String  targetNumber;

    @FieldId(3)
    public String  targetNicks;

    @FieldId(4)
    public String  targetTitle;

    /**
     * lastBeginTime is a String here, unlike the Long beginTime fields of the detail item and
     * record models, so decode expects a String for field 5.
     */
    @FieldId(5)
    public String  lastBeginTime;

    @FieldId(6)
    public String  targetUids;

    @FieldId(7)
    public String  ikey;

    @FieldId(8)
    public Long    id;

    @FieldId(9)
    public Integer type;

    @Override
    public final void decode(final int fieldNumber, final Object obj)
    {
        // Numbers outside 1 to 9 are ignored; every case casts, so a wrong value type throws
        // ClassCastException.
        switch (fieldNumber)
        {
            case 1:
                noAnswerCount = (Integer) obj;
                break;
                
            case 2:
                targetNumber = (String) obj;
                break;
                
            case 3:
                targetNicks = (String) obj;
                break;
            case 4:
                targetTitle = (String) obj;
                break;
                
            case 5:
                lastBeginTime = (String) obj;
                break;
            case 6:
                targetUids = (String) obj;
                break;
            case 7:
                ikey = (String) obj;
                break;
            case 8:
                id = (Long) obj;
                break;
            case 9:
                type = (Integer) obj;
                break;
        }
    }
}
