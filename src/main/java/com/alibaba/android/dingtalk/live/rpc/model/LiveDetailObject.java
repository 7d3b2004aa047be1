package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;

/** A live as the server holds it, with its figures so far. */
public class LiveDetailObject {
    public LiveInfoObject liveInfo;
    public LiveStatisticsObject statistics;
}
