/*
 * Declares, through annotations, the Page_Video/STPlayLiveDowngradeExperience point: the URLs,
 * title, code and success flag are string dimensions, while the count (int) and time (long) are
 * numeric values.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = "Page_Video", point = "STPlayLiveDowngradeExperience")
public class VideoLiveDowngradeMonitor extends MonitorTarget {
    @Dim(name = "downgrade_code")
    public String downgradeCode;

    @Val(name = "downgrade_count")
    public int downgradeCount;

    @Dim(name = "downgrade_origin_url")
    public String downgradeOriginUrl;

    @Val(name = "downgrade_time")
    public long downgradeTime;

    /**
     * Success is a string dimension on this point, whereas the non-live downgrade point holds it
     * as a double value.
     */
    @Dim(name = "is_downgrade_success")
    public String isDowngradeSuccess;

    @Dim(name = "item_title")
    public String itemTitle;

    @Dim(name = "origin_url")
    public String originUrl;

}
