/*
 * Plain data holder for one row of a call-record detail list. Three enums give the row kind, call
 * type and call status, and the public fields are filled in directly after construction.
 */
package com.alibaba.android.teleconf.data;

public class TeleConfRecordDetailObject {

    public enum DetailInfoItemType {
        InfoHeader,
        DetailItemInfo,
        InfoFooter
    }

    public enum RecordType {
        VoipCall,
        PstnCall,
        VideoCall,
        PhoneCall,
        BizCall
    }

    public enum CallStatus {
        Calling,
        Incoming,
        CallingEx,
        IncomingEx
    }

    public DetailInfoItemType mType;
    public RecordType mCallType;
    public CallStatus mStatus;
    public String mBeginTime;
    public String mDuration;
    public long   mBeginTimeReal;
    public String mTitle;
    public boolean isSystemCallLog;     //系统会话

    /**
     * Sets only mType. The other fields keep Java defaults (null, 0, false) until assigned.
     */
    public TeleConfRecordDetailObject(DetailInfoItemType type){
        mType = type;
    }
}
