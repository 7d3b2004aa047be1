/*
 * Groups the player SDK's integer error codes into decoder and network categories by comparing
 * them against fixed ErrorCode constants. It also checks a code against a configured allow-list
 * read from MediaCoreAguaUtils.
 */
package com.calteno.open.mediacore;

import android.text.TextUtils;

import com.aliyun.player.bean.ErrorCode;
import com.calteno.open.mediacore.util.MediaCoreAguaUtils;

public class ErrorCodeUtil {
    /**
     * 解码类异常
     */
    public static boolean isDecoderError(int errorCode) {
        // Plain membership test against six constants; any other code, including zero, returns
        // false.
        return (errorCode == ErrorCode.ERROR_DECODE_BASE.getValue()
                || errorCode == ErrorCode.ERROR_DECODE_VIDEO.getValue()
                || errorCode == ErrorCode.ERROR_DECODE_AUDIO.getValue()
                || errorCode == ErrorCode.ERROR_CODEC_UNKNOWN.getValue()
                || errorCode == ErrorCode.ERROR_CODEC_VIDEO_NOT_SUPPORT.getValue()
                || errorCode == ErrorCode.ERROR_CODEC_AUDIO_NOT_SUPPORT.getValue());
    }

    /**
     * 网络异常
     */
    public static boolean isNetError(int errorCode) {
        return (errorCode == ErrorCode.ERROR_NETWORK_CONNECT_TIMEOUT.getValue()
                || errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.getValue());
    }

    /**
     * 下发配置中是否包含该错误码，未下发配置时视为支持
     */
    public static boolean isRecordSupportNetError(int errorCode) {
        String supportCode = MediaCoreAguaUtils.getSupportErrorRetryCode();
        if (TextUtils.isEmpty(supportCode)) {
            return true;
        }
        // The configured list is split on any character other than a digit or minus sign,
        // and each entry is compared whole against the error code.
        String target = String.valueOf(errorCode);
        for (String code : supportCode.split("[^0-9-]+")) {
            // For config "4001, -2;4002" the entries are 4001, -2 and 4002, so -2 passes and 400
            // fails. A ranged entry like "4001-4002" stays one token and matches neither code.
            if (code.equals(target)) {
                return true;
            }
        }
        return false;
    }

}
