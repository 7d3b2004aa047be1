/*
 * Holds the values of a request to create a multi-party conference. The Marshal framework fills
 * them one field at a time through decode, passing the @FieldId number and the value read for it.
 * Each id from 1 to 19 maps to exactly one public field. The value's runtime type must match that
 * field's boxed type. Any field whose id never arrives stays null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class MultiVideoConferenceCreateModel implements Marshal {
    /**
     * A static hook shared by every instance. decode checks it first, and when it accepts the key,
     * the switch below does not run.
     */
    private static transient IpChange $ipChange;

    /** 主叫人ID @int64 */
    @FieldId(1)
    public Long callerId;

    /** 被叫人ID列表 @int64 */
    @FieldId(2)
    public List<Long> calleeIds;

    /** 主叫的人钉钉昵称 */
    @FieldId(3)
    public String callerNick;

    /** 会议类型,0音频，1视频 @int32 */
    @FieldId(4)
    public Integer confType;

    /** 标题 */
    @FieldId(5)
    public String title;

    /** 主持人 */
    @FieldId(6)
    public Long hostess;

    /** 预约时间 @int64 */
    @FieldId(7)
    public Long startTime;

    /** 预计时长 @int64 */
    @FieldId(8)
    public Long duration;

    /** 通话类型 @int32 */
    @FieldId(9)
    public Integer callType;

    /** 会议摄像头状态 @int32 */
    @FieldId(10)
    public Integer confCameraStatus;

    /** 日程内呼叫新会议标识 */
    @FieldId(11)
    public String conversationId;

    /** @int32 */
    @FieldId(12)
    public Integer bizType;

    /** 扩展字段 */
    @FieldId(13)
    public String extInfo;

    /** 会议入会设置 @int32 */
    @FieldId(14)
    public Integer inviteMode;

    /** 预约会议真正的开始时间 @int64 */
    @FieldId(15)
    public Long reservedStartTime;

    /** 预约会议真正的到期时间 @int64 */
    @FieldId(16)
    public Long reservedEndTime;

    /** 是否是预约会议 @int32 */
    @FieldId(17)
    public Integer isReservedConf;

    /** 主持人麦克风状态 @int32 */
    @FieldId(18)
    public Integer hostessMicStatus;

    /** 主持人摄像头状态 @int32 */
    @FieldId(19)
    public Integer hostessCameraStatus;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60489")) {
            // The instance, index and value are handed on unchanged, and the return that follows
            // means no field here is assigned.
            $ipChange.ipc$dispatch("60489", new Object[]{this, index, value});
            return;
        }
        // An index with no case is ignored and its value dropped. A repeated index overwrites the
        // earlier value. A null value just clears the field, because casting null never fails.
        switch (index) {
            case 1: this.callerId = (Long) value; break;
            // The cast checks only that the value is a List; an element that is not a Long fails
            // only later, when it is read as one.
            case 2: this.calleeIds = (List<Long>) value; break;
            case 3: this.callerNick = (String) value; break;
            case 4: this.confType = (Integer) value; break;
            case 5: this.title = (String) value; break;
            case 6: this.hostess = (Long) value; break;
            case 7: this.startTime = (Long) value; break;
            case 8: this.duration = (Long) value; break;
            case 9: this.callType = (Integer) value; break;
            case 10: this.confCameraStatus = (Integer) value; break;
            case 11: this.conversationId = (String) value; break;
            // bizType is cast to Integer here, while the detail and info models cast their bizType
            // to String.
            case 12: this.bizType = (Integer) value; break;
            case 13: this.extInfo = (String) value; break;
            case 14: this.inviteMode = (Integer) value; break;
            case 15: this.reservedStartTime = (Long) value; break;
            case 16: this.reservedEndTime = (Long) value; break;
            case 17: this.isReservedConf = (Integer) value; break;
            case 18: this.hostessMicStatus = (Integer) value; break;
            case 19: this.hostessCameraStatus = (Integer) value; break;
        }
    }
}
