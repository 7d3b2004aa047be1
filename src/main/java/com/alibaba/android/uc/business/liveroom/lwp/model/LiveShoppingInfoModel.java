/*
 * Gson model holding a list of LiveInteractiveModel messages and the timestamp of the query, kept
 * whole through code shrinking by @Keep.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LiveShoppingInfoModel {
    @SerializedName("messages")
    public List<LiveInteractiveModel> messages;
    @SerializedName("queryTimestamp")
    public long queryTimestamp;
}
