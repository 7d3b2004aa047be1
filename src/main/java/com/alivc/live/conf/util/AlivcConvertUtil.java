/*
 * Maps network-quality and video-stream-type values between the conference layer's enums and the
 * RTC engine's enums. The network-quality conversion looks up the target by numeric position. The
 * two stream-type conversions use explicit switches that undo each other for the three named
 * pairs.
 */
package com.alivc.live.conf.util;

import com.alivc.live.conf.constants.AlivcVideoConfNetworkStatus;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.rtc.AliRtcEngine;

/**
 * 转换工具类
 */
public class AlivcConvertUtil {

    private static final String TAG = "AlivcConvertUtil";


    /**
     * 转化网路枚举
     *
     * @param quality 输入网络值
     * @return 输出网络值
     */
    public static AlivcVideoConfNetworkStatus convertNetworkStatus(AliRtcEngine.AliRtcNetworkQuality quality) {
        AlivcVideoConfNetworkStatus networkStatus;
        try {
            // The quality's numeric value is used as an index into the declaration order of
            // AlivcVideoConfNetworkStatus, so the two enums must list their states in matching
            // order. An index past the end, or a null quality, throws here and is turned into
            // Network_Unknown below.
            networkStatus = AlivcVideoConfNetworkStatus.values()[quality.getValue()];
        } catch (Exception e) {
            networkStatus = AlivcVideoConfNetworkStatus.Network_Unknown;
            AlivcLogUtil.logW(TAG, "");
        }
        return networkStatus;
    }

    /**
     * AlivcVideoConfVideoStreamType >> AliRtcVideoStreamType
     *
     * @param streamType AlivcVideoConfVideoStreamType
     * @return AliRtcVideoStreamType
     */
    public static AliRtcEngine.AliRtcVideoStreamType convertStreamType(AlivcVideoConfVideoStreamType streamType) {
        AliRtcEngine.AliRtcVideoStreamType videoStreamType;
        // Switching on a null streamType throws NullPointerException, which this method does not
        // catch.
        switch (streamType) {
            case AlivcVideoConfVideoStreamTypeLarge:
                videoStreamType = AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeHigh;
                break;
            case AlivcVideoConfVideoStreamTypeSmall:
                videoStreamType = AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeLow;
                break;
            case AlivcVideoConfVideoStreamTypeAudioOnly:
                videoStreamType = AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeNone;
                break;
            default:
                // Audio-only and any unmatched value both select None, so no video stream is
                // requested for them.
                videoStreamType = AliRtcEngine.AliRtcVideoStreamType.AliRtcVideoStreamTypeNone;
                break;
        }
        return videoStreamType;
    }

    /**
     * AliRtcVideoStreamType >> AlivcVideoConfVideoStreamType
     *
     * @param videoStreamType AliRtcVideoStreamType
     * @return AlivcVideoConfVideoStreamType
     */
    public static AlivcVideoConfVideoStreamType convertVideoType(AliRtcEngine.AliRtcVideoStreamType videoStreamType) {
        AlivcVideoConfVideoStreamType streamType;
        switch (videoStreamType) {
            case AliRtcVideoStreamTypeHigh:
                streamType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge;
                break;
            case AliRtcVideoStreamTypeLow:
                streamType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall;
                break;
            // None and any unmatched value both come back as audio-only, mirroring
            // convertStreamType: High to Large, Low to Small, None to AudioOnly.
            case AliRtcVideoStreamTypeNone:
                streamType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
                break;
            default:
                streamType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
                break;
        }
        return streamType;
    }
}
