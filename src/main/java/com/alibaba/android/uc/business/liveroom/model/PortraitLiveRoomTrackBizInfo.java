/*
 * Mutable bean holding four string fields: roomId, url, recoId and itemType. Each starts null and
 * is filled through its own setter with no validation.
 */
package com.alibaba.android.uc.business.liveroom.model;

public class PortraitLiveRoomTrackBizInfo {
    private String roomId;
    private String url;
    private String recoId;
    private String itemType;

    public String getItemType() {
        return itemType;
    }

    public String getRecoId() {
        return recoId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUrl() {
        return url;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setRecoId(String recoId) {
        this.recoId = recoId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
