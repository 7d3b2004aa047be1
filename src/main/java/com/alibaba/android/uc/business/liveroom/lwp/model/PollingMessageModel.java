/*
 * Gson model for a polling reply: msgDetailMap maps each string key to a list of
 * LiveRoomItemMessage, and pollingStrategy holds the strategy model nested in LiveRoomExpandModel.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PollingMessageModel {
    @SerializedName("msgDetailMap")
    public Map<String, List<LiveRoomItemMessage>> msgDetailMap;
    @SerializedName("pollingStrategy")
    public LiveRoomExpandModel.PollingStrategyModel pollingStrategy;
}
