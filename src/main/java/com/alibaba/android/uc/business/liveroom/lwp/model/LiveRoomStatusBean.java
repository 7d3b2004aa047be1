/*
 * Status snapshot for one room filled by Gson: each annotated field is read from its snake_case
 * JSON key, while onLine, source and timeChanged carry no @SerializedName.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LiveRoomStatusBean {
    private static transient IpChange $ipChange;
    public static final String SOURCE_POLL = "poll";
    public static final String SOURCE_PUSH = "push";
    @SerializedName("ext_map")
    public Map extMap;
    @SerializedName("live_status")
    public int liveStatus;
    @SerializedName("modify_time")
    public long modifyTime;
    /**
     * Starts as true, so a bean built with new counts as online until this is cleared.
     */
    public boolean onLine = true;
    @SerializedName("polling_period")
    public int pollingPeriod;
    @SerializedName("room_id")
    public String roomId;
    public String source;
    @SerializedName("start_time")
    public long startTime;
    public boolean timeChanged;

    /**
     * Returns the negation of onLine, so it is false for a freshly built bean.
     */
    public boolean isLiveRoomOffline() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87938")) {
            return ((Boolean) change.ipc$dispatch("87938", new Object[]{this})).booleanValue();
        }
        return !this.onLine;
    }
}
