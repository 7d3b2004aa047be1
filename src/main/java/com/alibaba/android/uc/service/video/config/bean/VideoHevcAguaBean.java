/*
 * Holds H.265 playback switches read from JSON: whether to downgrade after errors, how many errors
 * trigger it, and separate support flags for on-demand and live video. getDefault returns a fresh
 * instance carrying the initializer values, unless $ipChange answers first.
 */
package com.alibaba.android.uc.service.video.config.bean;

import androidx.annotation.Keep;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Keep tells the Android shrinker not to remove or rename this class, so its fields can still be
 * filled from JSON.
 */
@Keep
public class VideoHevcAguaBean {
    private static transient IpChange $ipChange;
    public static final boolean ENABLE_DEFAULT = true;
    public static final boolean DISABLE_DEFAULT = false;
    // 单视频错误次数
    public static final int COUNT_LIMIT_DEFAULT = 1;

    @JsonField(name = "enable_downgrade")
    public boolean enableDowngrade = ENABLE_DEFAULT;

    // 视频播放时，错误次数的上限，达到上限时，会使用非H265的CDN地址
    @JsonField(name = "retry_count_limit")
    public int errorCountLimit = COUNT_LIMIT_DEFAULT;

    // 点播支持h265解码
    @JsonField(name = "support_video")
    public boolean videoSupportHevc = DISABLE_DEFAULT;

    // 直播支持h265解码
    @JsonField(name = "support_live")
    public boolean liveSupportHevc = ENABLE_DEFAULT;

    public static VideoHevcAguaBean getDefault() {
        if (AndroidInstantRuntime.support($ipChange, "97165")) {
            return (VideoHevcAguaBean)$ipChange.ipc$dispatch("97165", new Object[]{});
        }
        return new VideoHevcAguaBean();
    }
}
