/*
 * Gson-mapped room status from a poll response; the poll callback copies its liveStatus, startTime
 * and modifyTime into a LiveRoomStatusBean.
 */
package com.alibaba.android.uc.business.bailing.live.lwp;

import com.google.gson.annotations.SerializedName;

public class BasicInfo {
    //直播间id
    @SerializedName("roomId")
    public String roomId;
    //直播间状态，0:预告状态
    @SerializedName("liveStatus")
    public int liveStatus;
    //起播时间
    @SerializedName("startTime")
    public long startTime;
    //状态最后变化时间
    @SerializedName("modifyTime")
    public long modifyTime;
}
