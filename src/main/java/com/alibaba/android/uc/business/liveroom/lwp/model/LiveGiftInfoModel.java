package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for a list of interactive messages together with the queryTimestamp they were
 * fetched for.
 */
@Keep
public class LiveGiftInfoModel {
    @SerializedName("queryTimestamp")
    public long queryTimestamp; // 请求参数带过来
    @SerializedName("messages")
    public List<LiveInteractiveModel> messages;
}
