/*
 * Panel item for one playback speed. The constructor builds the display label from string
 * resources once, and no setter exists, so both the rate and its label stay fixed for the object's
 * life.
 */
package com.calteno.open.video.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.view.panel.PanelBean;

public class VideoRate extends PanelBean {
    private static transient IpChange $ipChange;
    private Float playRate;

    /**
     * playRate must be non-null, since floatValue() on null throws NullPointerException. Exactly
     * 1.0f uses the normal-speed string; any other rate, such as 1.5f, is passed as the format
     * argument of st_speed_unit_title.
     */
    public VideoRate(Float playRate) {
        this.playRate = playRate;
        if (playRate.floatValue() == 1.0f) {
            this.mItem = ResHelper.getString(R.string.st_speed_normal);
        } else {
            this.mItem = ResHelper.getString(R.string.st_speed_unit_title, playRate);
        }
    }

    public Float getPlayRate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22403")) {
            return (Float) ipChange.ipc$dispatch("22403", new Object[]{this});
        }
        return this.playRate;
    }
}
