/*
 * Gson model of the configuration. JSON keys map to fields through SerializedName, and field
 * initialisers supply the defaults for absent keys, such as enable and trackPages being true. The
 * nested beans carry the shared upload timer, store timer and memory log settings for the normal,
 * real-time, monitor and offline sections. The monitor section adds sampling and offline options.
 */
package com.calteno.open.seer.config.model;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.seer.util.GsonUtil;
import com.calteno.open.seer.util.Log;

public class ConfigItem {

    @SerializedName("enable")
    public boolean enable = true;

    @SerializedName("real_time")
    public RealTimeBean realTime;

    @SerializedName("normal")
    public NormalBean normal;

    @SerializedName("monitor")
    public MonitorBean monitor;

    // track pages config
    @SerializedName("track_pages")
    public boolean trackPages = true;

    @SerializedName("upload_limited_count")
    public int uploadLimitedCount;

    /**
     * Has no SerializedName, so Gson would match the field name itself; ConfigModule overwrites it
     * after every update from the monitor sample.
     */
    public boolean monitorEnable = true;

    public boolean isEnable() {
        return enable;
    }

    public boolean isMonitorEnable() {
        return monitorEnable;
    }

    public static ConfigItem parse(String configItemJson) {
        Log.d("parse config item:" + configItemJson);
        // The whole JSON is logged at debug level before parsing; ConfigModule treats a null
        // result as no new configuration.
        return GsonUtil.parse(configItemJson, ConfigItem.class);
    }

    /**
     * Counts shared by every section; each is 0 when its key is absent.
     */
    public static class BaseBean {

        @SerializedName("upload_timer")
        public int uploadTimer;

        @SerializedName("store_timer")
        public int storeTimer;

        @SerializedName("memory_logs")
        public int memoryLogs;
    }

    public static class NormalBean extends BaseBean {
    }

    public static class RealTimeBean extends BaseBean {
    }

    public static class MonitorBean extends BaseBean {
        // default 0.1%
        public static final double DEFAULT_SAMPLE = 0.001;

        @SerializedName("sample")
        public double sample = DEFAULT_SAMPLE;

        @SerializedName("offline_enable")
        public boolean offlineEnable;

        /**
         * The offline settings object is separate from the offlineEnable flag, and either can be
         * present without the other.
         */
        @SerializedName("offline")
        public OfflineBean offlineBean;

        @SerializedName("noise_track")
        public String[] noiseTrackTargets;
    }

    public static class OfflineBean extends BaseBean {
        // offline query limit
        @SerializedName("query_limit")
        public int queryLimit;
    }
}
