/*
 * Nested Gson model: the outer object holds a timestamp and a statisticsMap, whose viewCount gives
 * a numeric count, a display string and two flags.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LiveViewCountModelV2 {
    @SerializedName("statisticsMap")
    public StatisticsMap statisticsMap;
    public long timestamp;

    @Keep
    public static class StatisticsMap {
        public ViewCount viewCount;
    }

    @Keep
    public static class ViewCount {
        public double count;
        public String displayCount;
        public boolean enable;
        public boolean forceReplace;
    }
}
