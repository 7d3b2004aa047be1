package com.alibaba.android.rimet.adapter.devcieevaluation.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 端侧算法升级相关Agua下发容器
 */

@Keep
public class DeviceEvaluationAguaConfig {

    /**
     * 动态信息上传频率
     */
    @SerializedName("cache_time_interval")
    public int cacheTimeInterval;

}
