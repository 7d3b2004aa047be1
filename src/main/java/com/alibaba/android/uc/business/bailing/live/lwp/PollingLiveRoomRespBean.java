/*
 * Gson-mapped poll response; either part is null when missing from the JSON, which the poll
 * callback checks.
 */
package com.alibaba.android.uc.business.bailing.live.lwp;

import com.google.gson.annotations.SerializedName;

public class PollingLiveRoomRespBean {

    //basic info
    @SerializedName("basicInfo")
    public BasicInfo basicInfo;

    //polling strategy
    @SerializedName("pollingStrategy")
    public PollingStrategy pollingStrategy;

}
