/*
 * One call record with caller and callee uids, start time, duration and the callee's mobile
 * number, set by decode from IDL field numbers 1 to 5.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import unnamed.IdlMessage;

public final class CallRecordModel implements IdlMessage {
    /**
     * 呼叫者id(主动方)
     */
    @FieldId(1)
    public Long callerUid;

    @FieldId(2)
    public Long calleeUid;

    /**
     * 通话开始时间
     */
    @FieldId(3)
    public Long beginTime;

    /**
     * 通话时长
     */
    @FieldId(4)
    public Long duration;

    /**
     * 被呼叫方为手机用户时,该字段为手机号
     */
    @FieldId(5)
    public String calleeMobile;

    @Override
    public final void decode(final int fieldNumber, final Object obj) {
        switch (fieldNumber) {
            case 1:
                callerUid = (Long) obj;
                break;

            case 2:
                calleeUid = (Long) obj;
                break;

            case 3:
                beginTime = (Long) obj;
                break;
            case 4:
                // Field 4 must be a Long here, whereas the detail item model decodes its duration
                // as an Integer.
                duration = (Long) obj;
                break;

            case 5:
                calleeMobile = (String) obj;
                break;
        }
    }
}
