/*
 * Translates raw integer result codes from the RTC layer into the conference-level error enum.
 * Each AlivcVideoConfError constant carries a numeric val. The nested ErrorCode class holds the
 * raw codes that getErrorCode compares against, and Ali_RTC_Error_Code supplies the value treated
 * as success. getErrorCode walks an if-else chain, keeps the first match, falls back to
 * AlivcVideoConfUnknowError, and logs every translation.
 */
package com.alivc.live.conf;

import org.webrtc.utils.AlivcLog;

/**
 * 错误类型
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
    AlivcVideoConfParameterInvaildError(2),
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
    AlivcVideoConfRestorePerformance(43);

    /**
     * Numeric code of this error as declared beside each constant; it is public and not final, so
     * it can be read directly or reassigned at runtime, and getVal returns whatever it currently
     * holds.
     */
    public int val;

    AlivcVideoConfError(int val) {
        this.val = val;
    }

    public final int getVal() {
        return val;
    }

    /**
     * Raw result codes from the lower layer that getErrorCode matches against. The fields are
     * static but not final, so assigning a new value to one changes which incoming code
     * getErrorCode maps to the corresponding error.
     */
    public static class ErrorCode {
        public static int ALIVC_DEVICE_ERROR_BEGIN = 0x01040100;
        public static int ALIVC_DEVICE_ERROR_END = 0x01040500;
        public static int ALIVC_DIGNALLING_SERVER_ERROR = 0x02010000;

        public static int ALIVC_NETWORK_TIMEOUT = 0x01020200;
        public static int SOPHON_SERVER_ERROR_POLLING = 0x02010105;
        public static int SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT = 0x0102020C;
        public static int SDK_RESULT_SUBSCRIBE_ALREAY_EXIST = 0x01030401;
        public static int SDK_RESULT_SUBSCRIBE_INTERNAL_ERROR = 0x01030402;
        public static int SDK_RESULT_SUBSCRIBE_NOT_EXIST = 0x01030403;
        public static int SDK_RESULT_SUBSCRIBE_INVALID = 0x01030404;
        public static int SDK_RESULT_SUBSCRIBE_NO_TRACK_LABEL = 0x01030405;
        public static int SDK_RESULT_ICE_CONNECTION_CONNECTED_TIMEOUT = 0x01050201;
        public static int SDK_RESULT_ICE_CONNECTION_FAILED_TIMEOUT = 0x01050202;
        public static int SOPHON_RESULT_JOIN_TIMEOUT = 0x01020204;

        /**
         * Unlike the neighbouring hex literals, these two take their values from android.R.style
         * identifiers, so the number getErrorCode compares against is the one the platform defines
         * for those styles.
         */
        public static int SDK_RESULT_PARAMETER_ERROR = android.R.style.TextAppearance_Holo_Small;
        public static int SDK_RESULT_WRONG_STATE_ERROR = android.R.style.TextAppearance_Material_SearchResult_Subtitle;
        public static int SDK_RESULT_AUDIO_DEVICE_INIT_RECORD_ERROR = 0x01040404;
        public static int SDK_RESULT_AUDIO_DEVICE_INIT_PLAY_ERROR = 0x01040405;
        public static int SDK_RESULT_AUDIO_DEVICE_RECORDING_ERROR = 0x01040406;

        public static int SDK_RESULT_CAMERA_DEVICE_OPEN_ERROR = 0x01040104;
        public static int SDK_RESULT_CAMERA_DEVICE_CAPTURE_ERROR = 0x01040106;
        public static int SDK_RESULT_LOW_PERFORMANCE = 0x01060101;
        public static int SDK_RESULT_RESTORE_PERFORMANCE = 0x01060102;

    }

    /**
     * Two-value result code; getErrorCode reads only Ali_RTC_Error_Code_NoError, whose val 0 marks
     * success.
     */
    public enum Ali_RTC_Error_Code {
        Ali_RTC_Error_Code_NoError(0), //无错误
        Ali_RTC_Error_Code_Failed(1);

        public int val;

        Ali_RTC_Error_Code(int val) {
            this.val = val;
        }

        public final int getVal() {
            return val;
        }
    }

    /**
     * Maps a raw code to an error by testing it against each known code in order and keeping the
     * first match. For example, 0 gives AlivcVideoConfNoError and 0x0102020C (the heartbeat
     * timeout constant) gives AlivcVideoConfSignalChannelTimeout. A code that matches no branch,
     * such as 7, stays AlivcVideoConfUnknowError, so the result is never null.
     */
    public static AlivcVideoConfError getErrorCode(int errorCode) {
        // Masking with ~0, which has every bit set, leaves the value unchanged, so the comparisons
        // below see the raw code.
        errorCode = errorCode & ~0;
        // Default result for any code that no branch below matches.
        AlivcVideoConfError errorType = AlivcVideoConfUnknowError;
        if (errorCode == Ali_RTC_Error_Code.Ali_RTC_Error_Code_NoError.getVal()) {
            errorType = AlivcVideoConfNoError;
        } else if (errorCode == ErrorCode.SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT) {
            errorType = AlivcVideoConfSignalChannelTimeout;
        } else if (errorCode == ErrorCode.SOPHON_SERVER_ERROR_POLLING) {
            errorType = AlivcVideoConfSessionInvalid;
        } else if (errorCode == ErrorCode.SDK_RESULT_ICE_CONNECTION_CONNECTED_TIMEOUT) {
            errorType = AlivcVideoConfMediaChannelConnectTimeout;
        } else if (errorCode == ErrorCode.SDK_RESULT_ICE_CONNECTION_FAILED_TIMEOUT) {
            errorType = AlivcVideoConfMediaChannelReconnectTimeout;
        } else if (errorCode == 0x02010200 + 1) {
            errorType = AlivcVideoConfJoinAppIDNotExist;
        } else if (errorCode == 0x02010200 + 2) {
            errorType = AlivcVideoConfJoinAppIDInvalid;
        } else if (errorCode == 0x02010200 + 3) {
            errorType = AlivcVideoConfJoinChannelInvalid;
        } else if (errorCode == 0x02010200 + 4) {
            errorType = AlivcVideoConfJoinChannelNotExist;
        } else if (errorCode == 0x02010200 + 5) {
            errorType = AlivcVideoConfJoinTokenInvalid;
        } else if (errorCode == ErrorCode.SOPHON_RESULT_JOIN_TIMEOUT) {
            errorType = AlivcVideoConfJoinTimeout;
        } else if (errorCode == ErrorCode.SDK_RESULT_PARAMETER_ERROR) {
            errorType = AlivcVideoConfJoinBadParam;
        } else if (errorCode == ErrorCode.SDK_RESULT_AUDIO_DEVICE_INIT_RECORD_ERROR) {
            errorType = AlivcVideoConfOpenMicFail;
        } else if (errorCode == ErrorCode.SDK_RESULT_AUDIO_DEVICE_INIT_PLAY_ERROR) {
            errorType = AlivcVideoConfOpenSpeakerFail;
        } else if (errorCode == ErrorCode.SDK_RESULT_CAMERA_DEVICE_OPEN_ERROR) {
            errorType = AlivcVideoConfOpenCameraFail;
        } else if (errorCode == ErrorCode.SDK_RESULT_AUDIO_DEVICE_RECORDING_ERROR) {
            errorType = AlivcVideoConfMicInterrupted;
        } else if (errorCode == ErrorCode.SDK_RESULT_CAMERA_DEVICE_CAPTURE_ERROR) {
            errorType = AlivcVideoConfCameraInterrupted;
        } else if (errorCode == 9) {
            errorType = AlivcVideoConfInstanceNotExist;
        } else if (errorCode == ErrorCode.SDK_RESULT_WRONG_STATE_ERROR) {
            errorType = AlivcVideoConfSDKInvalidState;
        } else if (errorCode == ErrorCode.SDK_RESULT_LOW_PERFORMANCE) {
            errorType = AlivcVideoConfLowPerformance;
        } else if (errorCode == ErrorCode.SDK_RESULT_RESTORE_PERFORMANCE) {
            errorType = AlivcVideoConfRestorePerformance;
        }
        // Logs each translation at info level under the tag "SaaS", including unknown codes,
        // before returning.
        AlivcLog.i("SaaS", "errorCode is " + errorCode + " errorType is " + errorType);
        return errorType;
    }
}
