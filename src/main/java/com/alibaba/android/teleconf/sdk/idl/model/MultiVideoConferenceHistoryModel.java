/*
 * Holds one entry of conference history: caller, callees, title, start time, duration, and the ids
 * and status under myUid and myStatus. decode assigns ids 1 to 10 to one field each by cast. Any
 * other id is ignored, and missing ids leave their fields null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class MultiVideoConferenceHistoryModel implements Marshal {
    /**
     * A static hook checked first in decode; when it accepts the key, the call is dispatched and
     * no field is set.
     */
    private static transient IpChange $ipChange;

    /** 会议id */
    @FieldId(1)
    public String conferenceId;

    /** 发起人id @int64 */
    @FieldId(2)
    public Long callerId;

    /** 发起人昵称 */
    @FieldId(3)
    public String callerNick;

    /** 被叫人id列表 @int64 */
    @FieldId(4)
    public List<Long> calleeIds;

    /** 被叫人昵称列表 */
    @FieldId(5)
    public List<String> calleeNicks;

    /** 会议主题 */
    @FieldId(6)
    public String title;

    /** 开始时间 @int64 */
    @FieldId(7)
    public Long startTime;

    /** 通话时长 @int64 */
    @FieldId(8)
    public Long confDuration;

    /** 自己的id @int64 */
    @FieldId(9)
    public Long myUid;

    /** 我的库表status @int32 */
    @FieldId(10)
    public Integer myStatus;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60570")) {
            $ipChange.ipc$dispatch("60570", new Object[]{this, index, value});
            return;
        }
        switch (index) {
            case 1: this.conferenceId = (String) value; break;
            case 2: this.callerId = (Long) value; break;
            case 3: this.callerNick = (String) value; break;
            // calleeIds and calleeNicks arrive as separate values and are never matched against
            // each other, so their lengths may differ.
            case 4: this.calleeIds = (List<Long>) value; break;
            case 5: this.calleeNicks = (List<String>) value; break;
            case 6: this.title = (String) value; break;
            case 7: this.startTime = (Long) value; break;
            // confDuration requires a Long value. An Integer duration throws ClassCastException
            // rather than being widened.
            case 8: this.confDuration = (Long) value; break;
            case 9: this.myUid = (Long) value; break;
            case 10: this.myStatus = (Integer) value; break;
        }
    }
}
