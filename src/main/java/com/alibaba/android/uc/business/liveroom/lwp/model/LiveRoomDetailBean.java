/*
 * Gson model of a live room's details: basic timing and status, a polling period, the camera
 * streams with their ekey info and source resolution, and a page-view count. Each part is a static
 * nested class bound by SerializedName.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomDetailBean {

    @SerializedName("basic_info")
    public BasicInfo basicInfo;

    @SerializedName("polling_strategy")
    public PollingStrategy pollingStrategy;

    @SerializedName("live_cameras")
    public List<LiveCamera> liveCameras;

    @SerializedName("statistics_info")
    public StatisticsInfo statisticsInfo;

    public static class BasicInfo {

        @SerializedName("start_time")
        public long startTime;

        @SerializedName("live_status")
        public int liveStatus;

        @SerializedName("modify_time")
        public long modifyTime;

        @SerializedName("room_id")
        public String roomId;
    }

    public static class PollingStrategy {

        /**
         * Raw value from JSON. Unlike LiveRoomExpandModel.getPollingPeriod, no fallback is applied
         * here, so a missing key reads as 0.
         */
        @SerializedName("polling_period")
        public int pollingPeriod;
    }

    /**
     * One camera stream: its mark, the EKeyInfo from the yps service beans and its source size.
     */
    public static class LiveCamera {

        @SerializedName("live_mark")
        public String liveMark;

        @SerializedName("ekey_info")
        public EKeyInfo ekeyInfo;

        @SerializedName("source_resolution")
        public Resolution sourceResolution;
    }

    /**
     * Pixel-free int pair: height and width as sent in source_resolution.
     */
    public static class Resolution {

        @SerializedName("height")
        public int height;

        @SerializedName("width")
        public int width;
    }

    public static class StatisticsInfo {

        @SerializedName("pv")
        public long pv;
    }
}
