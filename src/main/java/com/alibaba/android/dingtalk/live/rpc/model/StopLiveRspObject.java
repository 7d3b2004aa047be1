package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;

/** The stopped live's figures (null when the server gives none). */
public class StopLiveRspObject {
    public LiveStatisticsObject statistics;
}
