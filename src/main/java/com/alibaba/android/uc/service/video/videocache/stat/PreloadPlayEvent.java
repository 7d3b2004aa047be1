package com.alibaba.android.uc.service.video.videocache.stat;

import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * One video play as the feeds module reports it (event id of the video library's play
 * behaviour): the video library's play event plus whether a live stream was downgraded, sent
 * through the app's statistics port.
 */
public class PreloadPlayEvent extends com.calteno.open.video.videocache.stat.PreloadPlayEvent implements IEvent {

    /** "1" when a live stream fell back to a lower quality during the play. */
    @JSONField(name = "is_live_downgrade")
    public String mIsLiveDowngrade;
}
