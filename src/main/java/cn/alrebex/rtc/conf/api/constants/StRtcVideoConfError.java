/*
 * Error codes handed to the chat, publish, subscribe and SDK-error callbacks; each constant
 * carries a fixed int val, and no two constants share a val. The values are grouped by area rather
 * than following declaration order: general 1–3, signalling 10–11, join 20–27, devices 30–35,
 * publish 50–54, subscribe 60–64 and performance 71–72.
 */
package cn.alrebex.rtc.conf.api.constants;

public enum StRtcVideoConfError {

    // 通用异常
    UnknownError(                   1),
    ParameterInvalid(               2),
    StateInvalid(                   3),

    // 信令异常
    SignalChannelTimeout(           10),
    SessionInvalid(                 11),
    PerformanceLow(                 71),
    PerformanceRecovery(            72),


    // 设备打开
    OpenMicFail(                    30),
    OpenSpeakerFail(                31),
    OpenCameraFail(                 32),
    MicInterrupted(                 33),
    CameraInterrupted(              34),
    CameraOccupied(                 35),


    // 加入频道
    JoinBadAppID(                   20),
    JoinInvalidAppID(               21),
    JoinBadChannel(                 23),
    JoinInvalidChannel(             22),
    JoinBadToken(                   24),
    JoinBadParam(                   26),
    JoinTimeout(                    25),
    JoinChannelFailed(              27),


    // 推流
    PublishInvalid(                 53),
    PublishNotJoinChannel(          54),
    PublishAudioStreamFailed(       50),
    PublishVideoStreamFailed(       51),

    // 拉流
    SubscribeInvalid(               63),
    SubscribeNotJoinChannel(        64),
    SubscribeAudioStreamFailed(     60),
    SubscribeVideoStreamFailed(     61),
    SubscribeDualStreamFailed(      62),

    ;

    /**
     * val differs from ordinal(): JoinBadAppID has val 20 but ordinal 13, so an int code maps back
     * to a constant only by comparing val.
     */
    public final int val;

    StRtcVideoConfError(int val) {
        this.val = val;
    }

}
