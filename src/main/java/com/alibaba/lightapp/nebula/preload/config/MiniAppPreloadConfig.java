/*
 * Payload of the preload config, with fields bound to JSON keys by SerializedName. When parsing
 * yields null, the fetcher passes a fresh instance, so these defaults apply: a 60-second interval,
 * 20 apps per batch, Wi-Fi only and 10 batches a day. data holds the apps to preload.
 */
package com.alibaba.lightapp.nebula.preload.config;

import com.alibaba.lightapp.nebula.preload.model.PreloadInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * data struct for fetch preload config
 */
public class MiniAppPreloadConfig {
    public static final String NAMESPACE = "sttiny_preload_config";
    public static final String TAG = "preload";

    /**
     * mini app download time interval
     */
    @SerializedName("download_interval")
    public int downloadInterval = 60;
    /**
     * download batch max
     */
    @SerializedName("download_max")
    public int downloadBatchMax = 20;
    /**
     * 下载网络类型
     */
    @SerializedName("download_type")
    public @DownloadNetType int downloadNetType = DownloadNetType.WIFI;
    /**
     * 一天总共下载多少次
     */
    @SerializedName("download_oneday_times")
    public int downloadDayTimes = 10;
    /**
     * 配置提前下载的小程序列表
     */
    @SerializedName("data")
    public List<PreloadInfo> data;
    /**
     * 删除小程序列表
     */
    @SerializedName("remove_appid_list")
    public List<String> removeAppIds;
}
