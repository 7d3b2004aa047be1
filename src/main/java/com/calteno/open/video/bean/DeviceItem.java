/*
 * Record of one casting target and the video sent to it: title, URL, progress, duration, live
 * flag, connection state, DLNA exit reason and error code.
 */
package com.calteno.open.video.bean;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.io.Serializable;

public class DeviceItem implements Serializable {

    public Client client;

    public String videoTitle;

    public int videoProgress;

    public String videoUrl;

    public int videoDuration;

    public boolean isLive; // 是否直播

    public boolean connected;

    public DlnaPublic.DlnaProjExitReason exitReason;

    public String errorCode;

    /**
     * Defaults to "0" rather than null, so readers always get a string even when no entrance type
     * is set.
     */
    public String playEntranceType = "0";
}
