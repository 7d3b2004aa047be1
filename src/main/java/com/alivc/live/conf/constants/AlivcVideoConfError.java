/*
 * Maps the RTC SDK's raw error codes to the conference error types the callers see, each carrying
 * its public code in val. Callers pass an SDK code to getErrorCode, whose switch compares it with
 * the ErrorCode constants and returns the matching type after logging both. The constants are
 * declared in order of val, but the ordinal stops matching val once val jumps:
 * AlivcVideoConfSignalChannelTimeout has ordinal 5 and val 10.
 */
package com.alivc.live.conf.constants;

import com.alivc.live.conf.util.AlivcLogUtil;

/**
 * 错误类型。val 是对外的错误码，按十位分组且不连续，比较时请用 val 而不是 ordinal()。
 */
public enum AlivcVideoConfError {
    /**
     * 无错误
     */
    AlivcVideoConfNoError(0),
    /**
     * 未知错误
     */
    AlivcVideoConfUnknowError(1),
    /**
     * 参数错误
     */
    AlivcVideoConfParameterInvalidError(2),
    /**
     * 状态错误
     */
    AlivcVideoConfStateError(3),
    /**
     * 申请共享屏幕Token失败
     */
    AlivcVideoConfRequestScreenShareTokenError(4),
    /**
     * 信令通道心跳超时
     */
    AlivcVideoConfSignalChannelTimeout(10),
    /**
     * 信令通道更新Session失败
     */
    AlivcVideoConfSessionInvalid(11),
    /**
     * 连接音视频通道超时
     */
    AlivcVideoConfMediaChannelConnectTimeout(12),
    /**
     * 重连音视频通道超时
     */
    AlivcVideoConfMediaChannelReconnectTimeout(13),
    /**
     * 加入AppID不存在
     */
    AlivcVideoConfJoinAppIDNotExist(20),
    /**
     * 加入AppID无效
     */
    AlivcVideoConfJoinAppIDInvalid(21),
    /**
     * 加入参会ID无效
     */
    AlivcVideoConfJoinChannelInvalid(22),
    /**
     * 加入参会ID不存在
     */
    AlivcVideoConfJoinChannelNotExist(23),
    /**
     * 加入Token无效
     */
    AlivcVideoConfJoinTokenInvalid(24),
    /**
     * 加入超时
     */
    AlivcVideoConfJoinTimeout(25),
    /**
     * 入参错误
     */
    AlivcVideoConfJoinBadParam(26),
    /**
     * 打开麦克风失败
     */
    AlivcVideoConfOpenMicFail(30),
    /**
     * 打开扬声器失败
     */
    AlivcVideoConfOpenSpeakerFail(31),
    /**
     * 打开摄像头失败
     */
    AlivcVideoConfOpenCameraFail(32),
    /**
     * 麦克风中断
     */
    AlivcVideoConfMicInterrupted(33),
    /**
     * 摄像头中断
     */
    AlivcVideoConfCameraInterrupted(34),
    /**
     * 实例不存在
     */
    AlivcVideoConfInstanceNotExist(40),
    /**
     * 实例状态异常
     */
    AlivcVideoConfSDKInvalidState(41),
    /**
     * 设备性能差
     */
    AlivcVideoConfLowPerformance(42),
    /**
     * 设备性能恢复
     */
    AlivcVideoConfRestorePerformance(43),
    /**
     * 欠费暂停：账户欠费，服务端暂停了音视频服务。getErrorCode 不会从引擎码得出它，由业务层按服务端状态给出。
     */
    AlivcVideoConfArrearageStatusPause(50);

    /**
     * Fixed per constant by the constructor; nothing here checks that two constants differ in val.
     */
    public final int val;

    /**
     * Enum constructors are implicitly private, so val is set only by the constant declarations
     * above.
     */
    AlivcVideoConfError(int val) {
        this.val = val;
    }

    /**
     * Returns the same number as the public field val.
     */
    public final int getVal() {
        return val;
    }

    /**
     * RTC SDK 上报的原始错误码
     */
    public static class ErrorCode {
        /**
         * Each constant here is a case label in getErrorCode, so all values must stay distinct:
         * two equal values would make the switch fail to compile.
         */
        public static final int SOPHON_SERVER_ERROR_POLLING = 0x02010105;
        public static final int SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT = 0x0102020C;
        public static final int SOPHON_RESULT_JOIN_TIMEOUT = 0x01020204;
        public static final int SDK_RESULT_ICE_CONNECTION_CONNECTED_TIMEOUT = 0x01050201;
        public static final int SDK_RESULT_ICE_CONNECTION_FAILED_TIMEOUT = 0x01050202;
        public static final int SOPHON_JOIN_APPID_NOT_EXIST = 0x02010201;
        public static final int SOPHON_JOIN_APPID_INVALID = 0x02010202;
        public static final int SOPHON_JOIN_CHANNEL_INVALID = 0x02010203;
        public static final int SOPHON_JOIN_CHANNEL_NOT_EXIST = 0x02010204;
        public static final int SOPHON_JOIN_TOKEN_INVALID = 0x02010205;
        /**
         * Unlike its neighbours this code is a small number; getErrorCode(9) returns
         * AlivcVideoConfInstanceNotExist, whose val is 40.
         */
        public static final int SDK_RESULT_INSTANCE_NOT_EXIST = 9;
        public static final int SDK_RESULT_PARAMETER_ERROR = 0x01030102;
        public static final int SDK_RESULT_WRONG_STATE_ERROR = 0x01030101;
        public static final int SDK_RESULT_AUDIO_DEVICE_INIT_RECORD_ERROR = 0x01040404;
        public static final int SDK_RESULT_AUDIO_DEVICE_INIT_PLAY_ERROR = 0x01040405;
        public static final int SDK_RESULT_AUDIO_DEVICE_RECORDING_ERROR = 0x01040406;
        public static final int SDK_RESULT_CAMERA_DEVICE_OPEN_ERROR = 0x01040104;
        public static final int SDK_RESULT_CAMERA_DEVICE_CAPTURE_ERROR = 0x01040106;
        public static final int SDK_RESULT_LOW_PERFORMANCE = 0x01060101;
        public static final int SDK_RESULT_RESTORE_PERFORMANCE = 0x01060102;

        /**
         * Private so this holder of constants is never instantiated.
         */
        private ErrorCode() {
        }
    }

    /**
     * 把 RTC SDK 的原始错误码转换成会议错误类型；0 为无错误，未识别的码为未知错误。
     */
    public static AlivcVideoConfError getErrorCode(int errorCode) {
        AlivcVideoConfError errorType;
        // Compares the raw code by value, so the order of the cases does not change the result;
        // every branch sets errorType once, so it is always assigned before the log and return.
        switch (errorCode) {
            // Zero is taken as success and maps to AlivcVideoConfNoError, val 0.
            case 0:
                errorType = AlivcVideoConfNoError;
                break;
            case ErrorCode.SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT:
                errorType = AlivcVideoConfSignalChannelTimeout;
                break;
            case ErrorCode.SOPHON_SERVER_ERROR_POLLING:
                errorType = AlivcVideoConfSessionInvalid;
                break;
            case ErrorCode.SDK_RESULT_ICE_CONNECTION_CONNECTED_TIMEOUT:
                errorType = AlivcVideoConfMediaChannelConnectTimeout;
                break;
            case ErrorCode.SDK_RESULT_ICE_CONNECTION_FAILED_TIMEOUT:
                errorType = AlivcVideoConfMediaChannelReconnectTimeout;
                break;
            case ErrorCode.SOPHON_JOIN_APPID_NOT_EXIST:
                errorType = AlivcVideoConfJoinAppIDNotExist;
                break;
            case ErrorCode.SOPHON_JOIN_APPID_INVALID:
                errorType = AlivcVideoConfJoinAppIDInvalid;
                break;
            case ErrorCode.SOPHON_JOIN_CHANNEL_INVALID:
                errorType = AlivcVideoConfJoinChannelInvalid;
                break;
            case ErrorCode.SOPHON_JOIN_CHANNEL_NOT_EXIST:
                errorType = AlivcVideoConfJoinChannelNotExist;
                break;
            case ErrorCode.SOPHON_JOIN_TOKEN_INVALID:
                errorType = AlivcVideoConfJoinTokenInvalid;
                break;
            case ErrorCode.SOPHON_RESULT_JOIN_TIMEOUT:
                errorType = AlivcVideoConfJoinTimeout;
                break;
            // The SDK parameter error maps to AlivcVideoConfJoinBadParam (val 26);
            // AlivcVideoConfParameterInvalidError, AlivcVideoConfStateError and
            // AlivcVideoConfRequestScreenShareTokenError are never returned by this switch.
            case ErrorCode.SDK_RESULT_PARAMETER_ERROR:
                errorType = AlivcVideoConfJoinBadParam;
                break;
            case ErrorCode.SDK_RESULT_AUDIO_DEVICE_INIT_RECORD_ERROR:
                errorType = AlivcVideoConfOpenMicFail;
                break;
            case ErrorCode.SDK_RESULT_AUDIO_DEVICE_INIT_PLAY_ERROR:
                errorType = AlivcVideoConfOpenSpeakerFail;
                break;
            case ErrorCode.SDK_RESULT_CAMERA_DEVICE_OPEN_ERROR:
                errorType = AlivcVideoConfOpenCameraFail;
                break;
            case ErrorCode.SDK_RESULT_AUDIO_DEVICE_RECORDING_ERROR:
                errorType = AlivcVideoConfMicInterrupted;
                break;
            case ErrorCode.SDK_RESULT_CAMERA_DEVICE_CAPTURE_ERROR:
                errorType = AlivcVideoConfCameraInterrupted;
                break;
            case ErrorCode.SDK_RESULT_INSTANCE_NOT_EXIST:
                errorType = AlivcVideoConfInstanceNotExist;
                break;
            case ErrorCode.SDK_RESULT_WRONG_STATE_ERROR:
                errorType = AlivcVideoConfSDKInvalidState;
                break;
            case ErrorCode.SDK_RESULT_LOW_PERFORMANCE:
                errorType = AlivcVideoConfLowPerformance;
                break;
            case ErrorCode.SDK_RESULT_RESTORE_PERFORMANCE:
                errorType = AlivcVideoConfRestorePerformance;
                break;
            // Any code not listed, such as 7 or a negative number, becomes
            // AlivcVideoConfUnknowError with val 1, so the method never returns null.
            default:
                errorType = AlivcVideoConfUnknowError;
                break;
        }
        // Logs the raw number in decimal and the type by its enum name, e.g. "errorCode is 9
        // errorType is AlivcVideoConfInstanceNotExist", on every call including success.
        AlivcLogUtil.logI("SaaS", "errorCode is " + errorCode + " errorType is " + errorType);
        return errorType;
    }
}
