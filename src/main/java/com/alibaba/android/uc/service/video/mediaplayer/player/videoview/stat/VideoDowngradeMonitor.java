/*
 * Declares, through annotations, the Page_Video/STPlayDowngradeExperience point with two numeric
 * values, a downgrade code and a success flag, both held as doubles.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = "Page_Video", point = "STPlayDowngradeExperience")
public class VideoDowngradeMonitor extends MonitorTarget {
    @Val(name = "downgrade_code")
    public double downgradeCode;

    @Val(name = "is_downgrade_success")
    public double isDowngradeSuccess;

}
