/*
 * Holds a channel refresh policy given in seconds and hands it out in milliseconds. Each getter
 * swaps a negative value for its default before multiplying by 1000, so callers never see a
 * negative interval. A value of zero is not negative, so it passes through as 0 ms. The ext map is
 * stored and returned as given, with no copy.
 */
package com.calteno.open.feeds.model.innermodel.channel;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

/**
 * 频道刷新间隔，构造参数以秒为单位，getter 返回毫秒
 */
public class ChannelUpdateInterval {
    private static transient IpChange $ipChange;
    /**
     * Fallback policy of 3600 s for the scene interval and 172800 s (two days) for the force
     * interval, with no ext map.
     */
    static final ChannelUpdateInterval DEFAULT = new ChannelUpdateInterval(60 * 60, 2 * 24 * 60 * 60, null);

    private long sceneInterval;
    private long forceInterval;

    private Map<String, String> ext;

    public ChannelUpdateInterval(long sceneInterval, long forceInterval, Map<String, String> ext) {
        this.sceneInterval = sceneInterval;
        this.forceInterval = forceInterval;
        this.ext = ext;
    }

    public Map<String, String> getExt() {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime reports support for this method key, the call goes to
        // ipc$dispatch and that result is returned in place of the body below.
        if (AndroidInstantRuntime.support(ipChange, "43093")) {
            return (Map) ipChange.ipc$dispatch("43093", new Object[]{this});
        }
        return ext;
    }

    public long getForceInterval() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43099")) {
            return ((Long) ipChange.ipc$dispatch("43099", new Object[]{this})).longValue();
        }
        // For example, -5 becomes 172800 s, giving 172,800,000 ms, while 30 gives 30,000 ms.
        return (this.forceInterval < 0 ? 2 * 24 * 60 * 60 : this.forceInterval) * 1000;
    }

    public long getSceneInterval() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43105")) {
            return ((Long) ipChange.ipc$dispatch("43105", new Object[]{this})).longValue();
        }
        // For example, -1 becomes 3600 s, giving 3,600,000 ms.
        return (this.sceneInterval < 0 ? 60 * 60 : this.sceneInterval) * 1000;
    }
}
