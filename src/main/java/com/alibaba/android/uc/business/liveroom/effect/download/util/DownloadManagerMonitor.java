/*
 * Declares the dimensions of the emotion_package/emotions_load monitor point and the string codes
 * reported in them. DownloadManagerMonitorProxy takes its module and point names from the two
 * constants, and DownloadTrackerUtil picks values from the nested code classes.
 */
package com.alibaba.android.uc.business.liveroom.effect.download.util;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * 直播相关埋点
 */
@ModulePoint(module = "emotion_package", point = "emotions_load", noiseTrack = true)
public class DownloadManagerMonitor {

    public static final String STAT_EMOTION_DOWNLOAD_MONITOR = "emotion_package";
    public static final String STAT_EMOTION_DOWNLOAD_POINT = "emotions_load";

    @Dim(name = "error_code")
    public String errorCode;
    @Dim(name = "is_retry")
    public String isRetry;
    @Dim(name = "package_id")
    public String packageId;
    @Dim(name = "status_code")
    public String statusCode;
    @Dim(name = "package_type")
    public String packageType;
    @Dim(name = "scene")
    public String scene;

    public static class StatusCode {
        public static final String SUCCESS = "1";
        public static final String FAIL = "0";
    }

    public static class RetryFlag {
        public static final String YES = "1";
        public static final String NO = "0";
    }

    /**
     * Only IEmotionType.LIVE_EMOJI is sent as "0"; DownloadTrackerUtil reports every other type,
     * LIVE_GIF included, as "1".
     */
    public static class PackageType {
        public static final String LIVE_EMOJI = "0";
        public static final String OTHER = "1";
    }

    public static class Scene {
        public static final String COLD_START = "0";
        public static final String LIVE_ROOM = "1";
    }

}
