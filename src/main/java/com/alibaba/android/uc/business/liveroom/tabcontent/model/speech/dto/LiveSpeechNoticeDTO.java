/*
 * Holds the speech polling info, a version and a delay, both longs read by Gson and returned
 * unchanged by the getters.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

/**
 * description:直播间发言轮询信息数据结构DTO
 */
public class LiveSpeechNoticeDTO  {

    private static transient IpChange $ipChange;

    @SerializedName("version")
    private long version;

    /**
     * Stays 0 when the JSON omits it; no unit conversion or range check is applied here.
     */
    @SerializedName("delay")
    private long delay;

    public long getDelay() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88696")) {
            return ((Long) change.ipc$dispatch("88696", new Object[]{this})).longValue();
        }
        return delay;
    }

    public long getVersion() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88697")) {
            return ((Long) change.ipc$dispatch("88697", new Object[]{this})).longValue();
        }
        return version;
    }

}
