/*
 * Carries a conference record: identity and credentials, caller and callees, timing, message and
 * action codes, media defaults, the reservation window, members, and lists of iOS and Android
 * versions. decode is its only method and maps ids 1 to 43 onto one field each, with no gaps in
 * the numbering. Each value is cast to its field's boxed type, so a value of the wrong type throws
 * ClassCastException. An unknown id is ignored, and ids that never arrive leave their fields null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 音视频会议创建返回信息
 */
public class MultiVideoConferenceInfoModel implements Marshal {
    /**
     * A static hook shared by all instances. When it accepts the key at the top of decode, the
     * call is handed to ipc$dispatch and no field changes.
     */
    private static transient IpChange $ipChange;

    /** 音视频服务对应appId */
    @FieldId(1)
    public String appId;

    /** 多方会议ID */
    @FieldId(2)
    public String conferenceId;

    /** 多方会议token */
    @FieldId(3)
    public String token;

    /** 多方会议通行证 */
    @FieldId(4)
    public String conferenceNonce;

    /** 多方会议通行证 @int32 */
    @FieldId(5)
    public Integer conferenceTimestamp;

    /** 多方会议id */
    @FieldId(6)
    public String sessionId;

    /** 发起人id @int64 */
    @FieldId(7)
    public Long callerId;

    /** 被叫人id列表 @int64 */
    @FieldId(8)
    public List<Long> calleeIds;

    /** 发起人昵称 */
    @FieldId(9)
    public String callerNick;

    /** 会议主题 */
    @FieldId(10)
    public String title;

    /** 开始时间 @int64 */
    @FieldId(11)
    public Long startTime;

    /** 通话时长 @int64 */
    @FieldId(12)
    public Long confDuration;

    /** 消息类型 @int32 */
    @FieldId(13)
    public Integer msgType;

    /** 操作类型 @int32 */
    @FieldId(14)
    public Integer action;

    /** 音视频 0-音频 1-视频 @int32 */
    @FieldId(15)
    public Integer calltype;

    /** 会议摄像头状态 @int32 */
    @FieldId(16)
    public Integer confCameraStatus;

    /** 会议麦克风状态 @int32 */
    @FieldId(17)
    public Integer confMicStatus;

    /**
     * Decoded from id 18. Only the List type is checked when the value is stored, not whether each
     * element is a String.
     */
    @FieldId(18)
    public List<String> gslbs;

    /** 主持人id @int64 */
    @FieldId(19)
    public Long hostId;

    @FieldId(20)
    public String bizType;

    @FieldId(21)
    public String extInfo;

    @FieldId(22)
    public String avatarMediaId;

    @FieldId(23)
    public String extInfoJsonString;

    /**
     * syncTime must arrive as a Long; an Integer value for id 24 throws ClassCastException.
     */
    @FieldId(24)
    public Long syncTime;

    /** @int32 */
    @FieldId(25)
    public Integer confType;

    @FieldId(26)
    public Integer defaultMemberMicStatus;

    @FieldId(27)
    public Integer defaultMemberCameraStatus;

    /**
     * confStatus and the member mic and camera defaults at ids 26 and 27 are plain Integers. They
     * are kept without any range check, so any int the sender supplies is stored.
     */
    @FieldId(28)
    public Integer confStatus;

    /** @int32 */
    @FieldId(29)
    public Integer confMicEnable;

    /** @int32 */
    @FieldId(30)
    public Integer confMicDefaultStatus;

    /** @int32 */
    @FieldId(31)
    public Integer inviteMode;

    /** 预约会议真正的开始时间 @int64 */
    @FieldId(32)
    public Long reservedStartTime;

    /** 预约会议真正的到期时间 @int64 */
    @FieldId(33)
    public Long reservedEndTime;

    /** 是否是预约会议 @int32 */
    @FieldId(34)
    public Integer isReservedConf;

    /**
     * Stored as given from id 35. Nothing here relates it to conferenceId or checks that the two
     * differ.
     */
    @FieldId(35)
    public String parentConferenceId;

    @FieldId(36)
    public String conferenceCode;

    @FieldId(37)
    public String confUserId;

    /** 会议与会人 */
    @FieldId(38)
    public List<MultiVideoConferenceMemberInfoModel> members;

    /** 是否是多方会议灰度 */
    @FieldId(39)
    public Boolean multiConferenceGrayFlag;

    /**
     * appFunctionSwitch and traceId at id 41 are raw Strings that decode stores without parsing.
     */
    @FieldId(40)
    public String appFunctionSwitch;

    @FieldId(41)
    public String traceId;

    /** iOS终端黑名单版本列表 */
    @FieldId(42)
    public List<String> iOSBlackVersionList;

    /** Android终端黑名单列表 */
    @FieldId(43)
    public List<String> androidBlackVersionList;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60582")) {
            $ipChange.ipc$dispatch("60582", new Object[]{this, index, value});
            return;
        }
        // A repeated id overwrites the earlier value, and a null value clears the field, because a
        // cast of null never fails.
        switch(index){
            case 1: this.appId = (String) value; break;
            case 2: this.conferenceId = (String) value; break;
            case 3: this.token = (String) value; break;
            case 4: this.conferenceNonce = (String) value; break;
            // Cast to Integer, as in the detail model; the creation result casts its field of the
            // same name to Long.
            case 5: this.conferenceTimestamp = (Integer) value; break;
            case 6: this.sessionId = (String) value; break;
            case 7: this.callerId = (Long) value; break;
            case 8: this.calleeIds = (List<Long>) value; break;
            case 9: this.callerNick = (String) value; break;
            case 10: this.title = (String) value; break;
            case 11: this.startTime = (Long) value; break;
            case 12: this.confDuration = (Long) value; break;
            case 13: this.msgType = (Integer) value; break;
            case 14: this.action = (Integer) value; break;
            // The field is spelled calltype here, while the create request and the detail model
            // spell it callType.
            case 15: this.calltype = (Integer) value; break;
            case 16: this.confCameraStatus = (Integer) value; break;
            case 17: this.confMicStatus = (Integer) value; break;
            case 18: this.gslbs = (List<String>) value; break;
            case 19: this.hostId = (Long) value; break;
            case 20: this.bizType = (String) value; break;
            case 21: this.extInfo = (String) value; break;
            case 22: this.avatarMediaId = (String) value; break;
            case 23: this.extInfoJsonString = (String) value; break;
            case 24: this.syncTime = (Long) value; break;
            case 25: this.confType = (Integer) value; break;
            case 26: this.defaultMemberMicStatus = (Integer) value; break;
            case 27: this.defaultMemberCameraStatus = (Integer) value; break;
            case 28: this.confStatus = (Integer) value; break;
            case 29: this.confMicEnable = (Integer) value; break;
            case 30: this.confMicDefaultStatus = (Integer) value; break;
            case 31: this.inviteMode = (Integer) value; break;
            case 32: this.reservedStartTime = (Long) value; break;
            case 33: this.reservedEndTime = (Long) value; break;
            case 34: this.isReservedConf = (Integer) value; break;
            case 35: this.parentConferenceId = (String) value; break;
            case 36: this.conferenceCode = (String) value; break;
            case 37: this.confUserId = (String) value; break;
            // members must already contain MultiVideoConferenceMemberInfoModel objects. decode
            // keeps the list it is given and does not build new elements.
            case 38: this.members = (List<MultiVideoConferenceMemberInfoModel>) value; break;
            case 39: this.multiConferenceGrayFlag = (Boolean) value; break;
            case 40: this.appFunctionSwitch = (String) value; break;
            case 41: this.traceId = (String) value; break;
            // The iOS list at id 42 and the Android list at id 43 are separate values, and each is
            // replaced whole by its own call.
            case 42: this.iOSBlackVersionList = (List<String>) value; break;
            case 43: this.androidBlackVersionList = (List<String>) value; break;
        }
    }
}
