/*
 * Pairs a room id with its live room status code, both public and mutable.
 */
package com.alibaba.android.uc.business.liveroom.model;

public class PortraitLiveRoomStatusData {
    public int liveRoomStatus;
    public String roomId;

    public PortraitLiveRoomStatusData(String roomId, int liveRoomStatus) {
        this.liveRoomStatus = liveRoomStatus;
        this.roomId = roomId;
    }

}
