/*
 * Gson-mapped reply giving a live room's subscription state, read from "room_id" and "sub_status".
 */
package com.alibaba.android.uc.service.dataservice.livesubscribe.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

public class LiveSubscribeResult {
    private static transient IpChange $ipChange;

    @SerializedName("room_id")
    public String roomId;

    @SerializedName("sub_status")
    public double subStatus;

    public boolean hasSubscribed(){
        if (AndroidInstantRuntime.support($ipChange, "95506")) {
            return (boolean) $ipChange.ipc$dispatch("95506", new Object[]{this});
        }
        // The double is compared exactly: a sub_status of 1 or 1.0 counts as subscribed, while 0,
        // 2 or 0.5 do not.
        return subStatus == 1;
    }
}
