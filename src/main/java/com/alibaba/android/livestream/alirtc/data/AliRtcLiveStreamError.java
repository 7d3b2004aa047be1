package com.alibaba.android.livestream.alirtc.data;

/**
 * Maps native SDK result codes to app-level values. val groups them by tens: 10s are signal and
 * media channel, 20s are join, 30s are devices, and 40s are SDK state and performance. Keep new
 * values in their group.
 */
public enum  AliRtcLiveStreamError {

    /**
     * 无异常.
     */
    AliRtcLiveStreamNoError(0),
    // 未知异常
    AliRtcLiveStreamUnknowError(1),
    AliRtcLiveStreamParameterInvaildError(2),
    AliRtcLiveStreamStateError(3),
    AliRtcLiveStreamRequestScreenShareTokenError(4),

    /**
     * 信令通道网络超时.
     */
    AliRtcLiveStreamSignalChannelTimeout(10),
    /**
     * 信令通道session无效.
     */
    AliRtcLiveStreamSessionInvalid(11),
    /**
     * 媒体通道网络连续超时.
     */
    AliRtcLiveStreamMediaChannelConnectTimeout(12),
    /**
     * 媒体通道重新连接超时.
     */
    AliRtcLiveStreamMediaChannelReconnectTimeout(13),

    AliRtcLiveStreamJoinAppIDNotExist(20),
    /**
     * appId非法
     */
    AliRtcLiveStreamJoinAppIDInvalid(21),
    AliRtcLiveStreamJoinChannelInvalid(22),
    AliRtcLiveStreamJoinChannelNotExist(23),
    AliRtcLiveStreamJoinTokenInvalid(24),
    AliRtcLiveStreamJoinTimeout(25),
    AliRtcLiveStreamJoinBadParam(26),

    /**
     * 没有权限开启麦克风
     */
    AliRtcLiveStreamOpenMicFail(30),
    /**
     * 没有权限开启扬声器
     */
    AliRtcLiveStreamOpenSpeakerFail(31),
    /**
     * 没有权限开启摄像头
     */
    AliRtcLiveStreamOpenCameraFail(32),
    /**
     * 麦克风录音失败，如：录音设备被占用或者删除
     */
    AliRtcLiveStreamMicInterrupted(33),
    /**
     * 摄像头设备异常
     */
    AliRtcLiveStreamCameraInterrupted(34),


    /**
     * sdk实例不存在.
     */
    AliRtcLiveStreamInstanceNotExist(40),
    /**
     * sdk状态非法.
     */
    AliRtcLiveStreamSDKInvalidState(41),
    /**
     * 机器性能不足
     */
    AliRtcLiveStreamLowPerformance(42),
    /**
     * 机器性能恢复过来
     */
    AliRtcLiveStreamRestorePerformance(43);

    /**
     * This is the numeric code returned by getVal. It is separate from the SDK codes that
     * getErrorCode takes as input.
     */
    int val;
    AliRtcLiveStreamError(int i) {
        val = i;
    }

    /**
     * Raw SDK result codes compared in getErrorCode. The fields are static but not final, so
     * getErrorCode reads whatever value each one holds at call time.
     */
    public static class ErrorCode {
      
        protected static int SOPHON_SERVER_ERROR_POLLING = 0x02010105;
        protected static int SDK_RESULT_SUBSCRIBE_ALREAY_EXIST = 0x01030401;
        protected static int SDK_RESULT_SUBSCRIBE_INTERNAL_ERROR = 0x01030402;
        protected static int SDK_RESULT_SUBSCRIBE_NOT_EXIST = 0x01030403;
        protected static int SDK_RESULT_SUBSCRIBE_INVALID = 0x01030404;
        protected static int SDK_RESULT_SUBSCRIBE_NO_TRACK_LABEL = 0x01030405;
        protected static int SDK_RESULT_PARAMETER_ERROR = 0X01030101;
        protected static int SDK_RESULT_WRONG_STATE_ERROR = 0X01030204;

        protected static int SDK_RESULT_AUDIO_DEVICE_INIT_RECORD_ERROR = 0x01040404;
        protected static int SDK_RESULT_AUDIO_DEVICE_INIT_PLAY_ERROR = 0x01040405;
        protected static int SDK_RESULT_AUDIO_DEVICE_RECORDING_ERROR = 0x01040406;
        protected static int SDK_RESULT_CAMERA_DEVICE_OPEN_ERROR = 0x01040104;
        protected static int SDK_RESULT_CAMERA_DEVICE_CAPTURE_ERROR = 0x01040106;
        protected static int ALIVC_DEVICE_ERROR_BEGIN = 0x01040100;
        protected static int ALIVC_DEVICE_ERROR_END = 0x01040500;

        protected static int ALIVC_NETWORK_TIMEOUT = 0x01020200;

        protected static int SDK_RESULT_ICE_CONNECTION_CONNECTED_TIMEOUT = 0x01050201;
        protected static int SDK_RESULT_ICE_CONNECTION_FAILED_TIMEOUT = 0x01050202;

        // 异常、回调相关。
        protected static int SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT = 0x0102020C;
        protected static int SOPHON_RESULT_JOIN_TIMEOUT = 0x01020204;
        protected static int ALIVC_DIGNALLING_SERVER_ERROR = 0x02010000;

        protected static int SDK_RESULT_LOW_PERFORMANCE = 0x01060101;
        protected static int SDK_RESULT_RESTORE_PERFORMANCE = 0x01060102;

    }

    /**
     * Only NoError is read, and its value 0 serves as the success code in getErrorCode.
     */
    enum Ali_RTC_Error_Code {
        Ali_RTC_Error_Code_NoError(0),
        Ali_RTC_Error_Code_Failed(1);

        int val;
        Ali_RTC_Error_Code(int i) {
            val = i;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * Each branch is an exact match and the codes are distinct, so branch order does not change
     * the result. Any code not listed, including a negative one, falls through to
     * AliRtcLiveStreamUnknowError.
     */
    public static AliRtcLiveStreamError getErrorCode(int errorCode) {
        int sdkCode = errorCode;
        AliRtcLiveStreamError result = AliRtcLiveStreamUnknowError;
        // 0xFFFFFFFF is the int -1, so the mask keeps all 32 bits and every test here is plain int
        // equality.
        if ((sdkCode & 0xFFFFFFFF) == Ali_RTC_Error_Code.Ali_RTC_Error_Code_NoError.getVal()) {
            result = AliRtcLiveStreamNoError;
        } else if ( (sdkCode & 0XFFFFFFFF) == ErrorCode.SOPHON_RESULT_SIGNAL_HEARTBEAT_TIMEOUT) {
            result = AliRtcLiveStreamSignalChannelTimeout;
        } else if ((sdkCode & 0xFFFFFFFF) == ErrorCode.SOPHON_SERVER_ERROR_POLLING) {
            result = AliRtcLiveStreamSessionInvalid;
        } else if ((sdkCode & 0xFFFFFFFF) == ErrorCode.SDK_RESULT_ICE_CONNECTION_CONNECTED_TIMEOUT) {
            result =  AliRtcLiveStreamMediaChannelConnectTimeout;
        } else if ((sdkCode & 0xFFFFFFFF) == ErrorCode.SDK_RESULT_ICE_CONNECTION_FAILED_TIMEOUT) {
            result =  AliRtcLiveStreamMediaChannelReconnectTimeout;
        } else if ((sdkCode & 0xFFFFFFFF) == 0x02010201) {
            // app not exist
            result = AliRtcLiveStreamJoinAppIDNotExist;
        } else if ((sdkCode & 0xFFFFFFFF) == 0x02010202) {
            // app invalid
            result = AliRtcLiveStreamJoinAppIDInvalid;
        } else if ((sdkCode & 0xFFFFFFFF) == 0x02010203) {
            // channel invalid
            result = AliRtcLiveStreamJoinChannelInvalid;
        } else if ( (sdkCode & 0xFFFFFFFF) == 0x02010204) {
            // channel not exist
            result = AliRtcLiveStreamJoinChannelNotExist;
        } else if ( (sdkCode & 0xFFFFFFFF) == 0x02010205) {
            // token invalid
            result = AliRtcLiveStreamJoinTokenInvalid;
        } else if ( (sdkCode & 0xFFFFFFFF) == ErrorCode.SOPHON_RESULT_JOIN_TIMEOUT) {
            // Join timeout shares the 0x010202xx pattern with the heartbeat code but maps to a
            // different value. The 0x020102xx join codes above are inline literals, not ErrorCode
            // fields.
            result = AliRtcLiveStreamJoinTimeout;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_PARAMETER_ERROR) {
            // joinParam bad param
            result = AliRtcLiveStreamJoinBadParam;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_AUDIO_DEVICE_INIT_RECORD_ERROR) {
            // 录音设备采集打开失败
            result = AliRtcLiveStreamOpenMicFail;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_AUDIO_DEVICE_INIT_PLAY_ERROR) {
            // 音频播放设备打开失败
            result = AliRtcLiveStreamOpenSpeakerFail;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_CAMERA_DEVICE_OPEN_ERROR) {
            // 摄像头设备打开失败
            result = AliRtcLiveStreamOpenCameraFail;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_AUDIO_DEVICE_RECORDING_ERROR) {
            // 麦克风异常。
            result  = AliRtcLiveStreamMicInterrupted;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_CAMERA_DEVICE_CAPTURE_ERROR) {
            // 摄像头设备异常
            result = AliRtcLiveStreamCameraInterrupted;
        } else if ((sdkCode & 0xFFFFFFFF) ==9) {
            // A raw 9 is compared directly here, unlike the other checks, which go through
            // ErrorCode.
            result = AliRtcLiveStreamInstanceNotExist;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_WRONG_STATE_ERROR) {
            result = AliRtcLiveStreamSDKInvalidState;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_LOW_PERFORMANCE) {
            result = AliRtcLiveStreamLowPerformance;
        } else if ((sdkCode & 0xFFFFFFFF) ==ErrorCode.SDK_RESULT_RESTORE_PERFORMANCE) {
            // Restore performance comes back through this same mapping, so a result other than
            // NoError is not always a failure.
            result = AliRtcLiveStreamRestorePerformance;
        }
        return result;
    }

    public int getVal() {
        return val;
    }
}
