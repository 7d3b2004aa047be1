/*
 * Holds playback speed settings read from JSON: the selectable rates and the rate used while a
 * long press lasts. getDefault builds an instance with the same values the field initializers
 * already give, unless $ipChange is present and takes over the call.
 */
package com.alibaba.android.uc.service.video.config.bean;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * VideoSDK倍速控制协议
 */
public class PlayRateAguaBean {
    private static transient IpChange $ipChange;

    public static final double DEFAULT_LONG_PRESS_PLAY_RATE = 2.0;

    /**
     * The rates stay as bracketed text, so whoever uses them must parse the list into numbers.
     */
    @JsonField(name = "speed_array")
    public String speedArray = "[0.5, 0.75, 1.0, 1.25, 1.5, 2.0]";

    @JsonField(name = "long_press_play_rate")
    public double longPressPlayRate = DEFAULT_LONG_PRESS_PLAY_RATE;

    public static PlayRateAguaBean getDefault() {
        // When the instant runtime reports support for this key, $ipChange supplies the result and
        // the local construction is skipped.
        if (AndroidInstantRuntime.support($ipChange, "97164")) {
            return (PlayRateAguaBean) $ipChange.ipc$dispatch("97164", new Object[0]);
        }
        PlayRateAguaBean defaultBean = new PlayRateAguaBean();
        defaultBean.speedArray = "[0.5, 0.75, 1.0, 1.25, 1.5, 2.0]";
        defaultBean.longPressPlayRate = DEFAULT_LONG_PRESS_PLAY_RATE;
        return defaultBean;
    }
}
