/*
 * Serializable holder for one casting target: the multiscreen client with its connection state,
 * error code and exit reason, plus the title, URL, progress and duration of the video on it.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.playercontrol.view.bean;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.io.Serializable;

public class DeviceItem implements Serializable {
    public Client client;
    public String errorCode;
    public DlnaPublic.DlnaProjExitReason exitReason;
    public boolean connected;
    public int videoProgress;
    public int videoDuration;
    public String videoTitle;
    public String videoUrl;
}
