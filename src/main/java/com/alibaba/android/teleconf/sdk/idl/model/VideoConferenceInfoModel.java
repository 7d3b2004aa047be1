/*
 * Holds one video-conference message: app and conference ids, connection token and nonce, a
 * timestamp, session id, caller, callees, title, timing, message and call types, camera and mic
 * states, service addresses, host, business type, extra info and avatar id. decode fills these 23
 * fields one per call, matching each number against @FieldId. Fields not delivered stay null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * @Description 视频会议消息体model
 */
final public class VideoConferenceInfoModel implements Marshal {
    /**
     * Static hook checked before decode runs.
     */
    private static transient IpChange $ipChange;

    /**
     * appId
     */
    @FieldId(1)
    public String appId;

    /**
     * 会议id
     */
    @FieldId(2)
    public String conferenceId;

    /**
     * 会议连接令牌
     */
    @FieldId(3)
    public String token;

    /**
     * 会议nonce
     */
    @FieldId(4)
    public String conferenceNonce;

    /**
     * 会议时间戳
     */
    @FieldId(5)
    public Integer conferenceTimestamp;

    /**
     * 视频通话sessionId
     */
    @FieldId(6)
    public String sessionId;

    /**
     * 主叫uid
     */
    @FieldId(7)
    public Long callerId;

    /**
     * 被叫uid
     */
    @FieldId(8)
    public List<Long> calleeIds;

    /**
     * 主叫昵称
     */
    @FieldId(9)
    public String callerNick;

    /**
     * 会议名称
     */
    @FieldId(10)
    public String title;

    /**
     * 开始时间
     */
    @FieldId(11)
    public Long startTime;

    /**
     * 视频会议时长
     */
    @FieldId(12)
    public Long confDuration;

    /**
     * 消息类型
     */
    @FieldId(13)
    public Integer msgType;

    /**
     * 视频会议行为
     */
    @FieldId(14)
    public Integer action;

    /**
     * 呼叫类型
     */
    @FieldId(15)
    public Integer calltype;

    /**
     * 会议摄像头状态
     */
    @FieldId(16)
    public Integer confCameraStatus;

    /**
     * 会议mic状态
     */
    @FieldId(17)
    public Integer confMicStatus;

    /**
     * 视频会议服务地址
     */
    @FieldId(18)
    public List<String> gslbs;

    /**
     * 会议主持人id
     */
    @FieldId(19)
    public Long hostId;

    /**
     * 业务类型
     */
    @FieldId(20)
    public String bizType;

    /**
     * 附加信息
     */
    @FieldId(21)
    public String extInfo;

    /**
     * 主叫头像mediaId
     */
    @FieldId(22)
    public String avatarMediaId;

    /**
     * 扩展信息JSON字符串
     */
    @FieldId(23)
    public String extInfoJsonString;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        // When the runtime reports that the hook handles this key, the call is delegated and the
        // switch below never runs.
        if (AndroidInstantRuntime.support(ipChange, "36")) {
            ipChange.ipc$dispatch("36", new Object[]{this, seq, value});
            return;
        }
        // Every case casts the value and returns at once. Numbers outside 1–23 are ignored, and a
        // repeated number keeps the last value. A value of the wrong boxed type throws
        // ClassCastException.
        switch (seq) {
            case 1:
                appId = (String) value;
                return;
            case 2:
                conferenceId = (String) value;
                return;
            case 3:
                token = (String) value;
                return;
            case 4:
                conferenceNonce = (String) value;
                return;
            case 5:
                // conferenceTimestamp is an Integer, while startTime and confDuration are Longs,
                // so each number must arrive with its own boxed type.
                conferenceTimestamp = (Integer) value;
                return;
            case 6:
                sessionId = (String) value;
                return;
            case 7:
                callerId = (Long) value;
                return;
            case 8:
                // calleeIds and, below, gslbs are set by raw List casts, so their element types
                // are not checked when they are assigned.
                calleeIds = (List) value;
                return;
            case 9:
                callerNick = (String) value;
                return;
            case 10:
                title = (String) value;
                return;
            case 11:
                startTime = (Long) value;
                return;
            case 12:
                confDuration = (Long) value;
                return;
            case 13:
                msgType = (Integer) value;
                return;
            case 14:
                action = (Integer) value;
                return;
            case 15:
                calltype = (Integer) value;
                return;
            case 16:
                confCameraStatus = (Integer) value;
                return;
            case 17:
                confMicStatus = (Integer) value;
                return;
            case 18:
                gslbs = (List) value;
                return;
            case 19:
                hostId = (Long) value;
                return;
            case 20:
                bizType = (String) value;
                return;
            case 21:
                // extInfo and extInfoJsonString are separate fields, each set only by its own
                // number, 21 or 23.
                extInfo = (String) value;
                return;
            case 22:
                avatarMediaId = (String) value;
                return;
            case 23:
                extInfoJsonString = (String) value;
                return;
            default:
                return;
        }
    }
}
