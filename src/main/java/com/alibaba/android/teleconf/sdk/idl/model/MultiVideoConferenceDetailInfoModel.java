/*
 * Describes one conference as returned by a detail query: caller, timing, status, several callee
 * id lists split by call state, media settings, connection credentials and a list of user-info
 * models. decode receives one (id, value) pair per call and assigns ids 1 to 46 to fields by cast.
 * A fully populated object therefore needs one call per id, and ids that never arrive leave their
 * fields null. Parallel lists such as calleeIds, calleeNicks and calleesStatus are decoded
 * independently, so nothing here keeps their lengths or order in step.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class MultiVideoConferenceDetailInfoModel implements Marshal {
    /**
     * A static hook shared by every instance. decode consults it before its switch, and when it
     * accepts the key, this object is left untouched.
     */
    private static transient IpChange $ipChange;

    /** 发起方账号id @int64 */
    @FieldId(1)
    public Long callerId;

    /** 发起人昵称 */
    @FieldId(2)
    public String callerNick;

    /** 会议主题 */
    @FieldId(3)
    public String title;

    /** 开始时间 @int64 */
    @FieldId(4)
    public Long startTime;

    /** 预计会议时间 @int64 */
    @FieldId(5)
    public Long predDuration;

    /** 会议实际结束时间 @int64 */
    @FieldId(6)
    public Long confDuration;

    /** 会议状态 @int32 */
    @FieldId(7)
    public Integer apmtStatus;

    /** 会议ID */
    @FieldId(8)
    public String conferenceId;

    /** 会议Key */
    @FieldId(9)
    public String conferenceKey;

    /** 日历ID */
    @FieldId(10)
    public String appointId;

    /** 接听人账号ID列表 */
    @FieldId(11)
    public List<Long> acceptCalleeIds;

    /** 拒绝人账号ID列表 */
    @FieldId(12)
    public List<Long> rejectCalleeIds;

    /** 未读接听人账号ID列表 */
    @FieldId(13)
    public List<Long> unreadCalleeIds;

    /** 正在通话人账号ID列表 */
    @FieldId(14)
    public List<Long> talkingCalleeIds;

    /** 刚刚接通的被叫列表 */
    @FieldId(15)
    public List<Long> newjoinCalleeIds;

    /** 最后操作时间 @int64 */
    @FieldId(16)
    public Long operateTime;

    /** 钉钉会议是否响钉钉 */
    @FieldId(17)
    public Boolean enableDing;

    /** 所有被叫id列表 @int64 */
    @FieldId(18)
    public List<Long> calleeIds;

    /** 所有被叫名字列表 */
    @FieldId(19)
    public List<String> calleeNicks;

    /** 钉钉会议内类型 @int32 */
    @FieldId(20)
    public Integer vconfType;

    /** 每个被叫人的状态（按照calleeIds的顺序）@int32 */
    @FieldId(21)
    public List<Integer> calleesStatus;

    /** 会议摄像头状态 @int32 */
    @FieldId(22)
    public Integer confCameraStatus;

    /** 会议麦克风状态 @int32 */
    @FieldId(23)
    public Integer confMicStatus;

    /** 多方会议通行证 */
    @FieldId(24)
    public String conferenceNonce;

    /** 多方会议通行证 */
    @FieldId(25)
    public Integer conferenceTimestamp;

    /** 音视频服务对应appId */
    @FieldId(26)
    public String appId;

    /** 多方会议token */
    @FieldId(27)
    public String token;

    /** 多方会议id */
    @FieldId(28)
    public String sessionId;

    /** 多方会议gslb */
    @FieldId(29)
    public List<String> gslbs;

    /** 低通能力是否处理中 */
    @FieldId(30)
    public Boolean confInProcessing;

    /** 多方会议出席状态 @int32 */
    @FieldId(31)
    public Integer memberJoinStatus;

    /** 多方会议出席状态描述文案标记 */
    @FieldId(32)
    public String memberJoinStatusDesc;

    /** 多方会议业务类型 */
    @FieldId(33)
    public String bizType;

    /** 会议扩展字段 */
    @FieldId(34)
    public String extInfo;

    /** hostId @int64 */
    @FieldId(35)
    public Long hostId;

    /** 通话类型 @int32 */
    @FieldId(36)
    public Integer callType;

    /**
     * A second String beside extInfo at id 34. Both are stored exactly as received, and neither is
     * parsed or checked for valid JSON here.
     */
    @FieldId(37)
    public String extInfoJsonString;

    /** 会议成员信息列表 */
    @FieldId(38)
    public List<MultiVideoConferenceUserInfoModel> calleeList;

    /** 会议静音状态 @int32 */
    @FieldId(39)
    public Integer confMicEnable;

    /** 入会时的默认麦克风状态 @int32 */
    @FieldId(40)
    public Integer confMicDefaultStatus;

    /** 入会设置 @int32 */
    @FieldId(41)
    public Integer inviteMode;

    /** 预约会议真正的开始时间 @int64 */
    @FieldId(42)
    public Long reservedStartTime;

    /** 预约会议真正的到期时间 @int64 */
    @FieldId(43)
    public Long reservedEndTime;

    /** 成员默认麦克风状态 @int32 */
    @FieldId(44)
    public Integer defaultMemberMicStatus;

    /** 成员默认摄像头状态 @int32 */
    @FieldId(45)
    public Integer defaultMemberCameraStatus;

    /** 会议号 */
    @FieldId(46)
    public String conferenceCode;

    @Override
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "60522")) {
            // The instance, index and value go to ipc$dispatch as one array, and the early return
            // skips every assignment below.
            $ipChange.ipc$dispatch("60522", new Object[]{this, index, value});
            return;
        }
        // Ids outside 1 to 46 are silently ignored. A repeated id overwrites the earlier value. A
        // null value clears the field. A value of the wrong type throws ClassCastException.
        switch (index) {
            case 1: this.callerId = (Long) value; break;
            case 2: this.callerNick = (String) value; break;
            case 3: this.title = (String) value; break;
            case 4: this.startTime = (Long) value; break;
            case 5: this.predDuration = (Long) value; break;
            case 6: this.confDuration = (Long) value; break;
            case 7: this.apmtStatus = (Integer) value; break;
            case 8: this.conferenceId = (String) value; break;
            case 9: this.conferenceKey = (String) value; break;
            case 10: this.appointId = (String) value; break;
            // Each callee list for ids 11 to 15 is replaced whole by its call, never merged with
            // an earlier list. Nothing here stops one user id from appearing in several of these
            // lists.
            case 11: this.acceptCalleeIds = (List<Long>) value; break;
            case 12: this.rejectCalleeIds = (List<Long>) value; break;
            case 13: this.unreadCalleeIds = (List<Long>) value; break;
            case 14: this.talkingCalleeIds = (List<Long>) value; break;
            case 15: this.newjoinCalleeIds = (List<Long>) value; break;
            case 16: this.operateTime = (Long) value; break;
            case 17: this.enableDing = (Boolean) value; break;
            // calleeIds, calleeNicks at id 19 and calleesStatus at id 21 arrive as separate
            // values. If calleeIds holds 4 ids and calleesStatus only 3, both lists are kept as
            // given, so readers pairing them by index must check lengths.
            case 18: this.calleeIds = (List<Long>) value; break;
            case 19: this.calleeNicks = (List<String>) value; break;
            case 20: this.vconfType = (Integer) value; break;
            case 21: this.calleesStatus = (List<Integer>) value; break;
            case 22: this.confCameraStatus = (Integer) value; break;
            case 23: this.confMicStatus = (Integer) value; break;
            case 24: this.conferenceNonce = (String) value; break;
            // conferenceTimestamp is cast to Integer here, whereas the creation result model reads
            // the same name as Long.
            case 25: this.conferenceTimestamp = (Integer) value; break;
            case 26: this.appId = (String) value; break;
            case 27: this.token = (String) value; break;
            case 28: this.sessionId = (String) value; break;
            case 29: this.gslbs = (List<String>) value; break;
            case 30: this.confInProcessing = (Boolean) value; break;
            case 31: this.memberJoinStatus = (Integer) value; break;
            case 32: this.memberJoinStatusDesc = (String) value; break;
            // bizType is a String in this model, while the create request casts its bizType, id
            // 12, to Integer.
            case 33: this.bizType = (String) value; break;
            case 34: this.extInfo = (String) value; break;
            case 35: this.hostId = (Long) value; break;
            case 36: this.callType = (Integer) value; break;
            case 37: this.extInfoJsonString = (String) value; break;
            // calleeList must already contain MultiVideoConferenceUserInfoModel objects. decode
            // only stores the reference it receives, and it checks element types only when they
            // are read.
            case 38: this.calleeList = (List<MultiVideoConferenceUserInfoModel>) value; break;
            // confMicEnable at 39, confMicDefaultStatus at 40 and confMicStatus at 23 are three
            // independent Integer fields; assigning one never changes another.
            case 39: this.confMicEnable = (Integer) value; break;
            case 40: this.confMicDefaultStatus = (Integer) value; break;
            case 41: this.inviteMode = (Integer) value; break;
            case 42: this.reservedStartTime = (Long) value; break;
            case 43: this.reservedEndTime = (Long) value; break;
            case 44: this.defaultMemberMicStatus = (Integer) value; break;
            case 45: this.defaultMemberCameraStatus = (Integer) value; break;
            case 46: this.conferenceCode = (String) value; break;
        }
    }
}
