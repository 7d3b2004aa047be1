/*
 * Server-supplied polling interval in seconds, multiplied by 1000 when scheduling.
 */
package com.alibaba.android.uc.business.bailing.live.lwp;

import com.google.gson.annotations.SerializedName;

public class PollingStrategy {

    @SerializedName("pollingPeriod")
    public long pollingPeriod;

}
