/*
 * Tracks which video view is current for the UI and remembers playback positions by URL, keeping
 * at most 20 URLs in first-added order. getCurrentPosition reads the live view when one is set and
 * caches the value, and falls back to the cache or 0 when none is set.
 */
package com.alibaba.android.uc.service.video;

import com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IVideoView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class VideoViewAttribute implements IVideoViewAttribute {
    private static transient IpChange $ipChange;
    private final int maxRecentUrls = 20;
    private Map<String, Long> positionCache = new HashMap<>();
    /**
     * Holds the keys of positionCache in the order they were first added; repeated lookups do not
     * move a URL.
     */
    private LinkedList<String> recentUrls = new LinkedList<>();
    IVideoView videoView;

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute
    public String getCurrentPlayUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97104")) {
            return (String) ipChange.ipc$dispatch("97104", new Object[]{this});
        }
        IVideoView iVideoView = this.videoView;
        if (iVideoView == null) {
            // Without a view the URL is the empty string rather than null.
            return "";
        }
        return iVideoView.getVideoUrl();
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute
    public long getCurrentPosition(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97105")) {
            return ((Long) ipChange.ipc$dispatch("97105", new Object[]{this, str})).longValue();
        }
        // Eviction runs before the lookup, even with no view: with 20 URLs cached, a call for a
        // 21st drops the oldest entry, then adds the new one, leaving 20. The requested URL itself
        // can be the one dropped.
        if (this.recentUrls.size() >= 20) {
            String str2 = this.recentUrls.get(0);
            this.positionCache.remove(str2);
            this.recentUrls.remove(str2);
        }
        IVideoView iVideoView = this.videoView;
        if (iVideoView == null) {
            // Unknown URLs yield 0 here and are not added to the cache.
            return this.positionCache.containsKey(str) ? this.positionCache.get(str).longValue() : 0;
        }
        long currentPosition = iVideoView.getCurrentPosition();
        if (!this.positionCache.containsKey(str)) {
            this.recentUrls.add(str);
        }
        this.positionCache.put(str, Long.valueOf(currentPosition));
        return currentPosition;
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute
    public IVideoView getCurrentVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97106")) {
            return (IVideoView) ipChange.ipc$dispatch("97106", new Object[]{this});
        }
        return this.videoView;
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute
    public void release(IVideoView iVideoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97107")) {
            ipChange.ipc$dispatch("97107", new Object[]{this, iVideoView});
        } else if (iVideoView == this.videoView) {
            this.videoView = null;
        }
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute
    public void setCurrentVideoView(IVideoView iVideoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97108")) {
            ipChange.ipc$dispatch("97108", new Object[]{this, iVideoView});
        } else {
            this.videoView = iVideoView;
        }
    }
}
