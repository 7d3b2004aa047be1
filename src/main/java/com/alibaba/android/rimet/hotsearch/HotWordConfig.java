package com.alibaba.android.rimet.hotsearch;

import com.google.gson.annotations.SerializedName;

/**
 * 热词配置项
 */
public class HotWordConfig {
    /**
     * 切换间隔(毫秒)
     */
    @SerializedName("switch_interval")
    public long switchInterval;

    /**
     * 热词缓存间隔(毫秒)
     */
    @SerializedName("cache_interval")
    public int cacheInterval;
}
