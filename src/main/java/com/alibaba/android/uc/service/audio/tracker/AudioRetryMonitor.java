/*
 * Declares the "STAudioAuthRetry" point in "Page_Audio" with six String dimensions and no
 * measures; AudioRetryMonitorProxy registers the same six names.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(point = "STAudioAuthRetry", module = "Page_Audio", noiseTrack = true)
public class AudioRetryMonitor extends MonitorTarget {
    @Dim(name = "item_id")
    public String itemId;
    @Dim(name = "item_type")
    public String itemType;
    @Dim(name = "auth_url")
    public String authUrl;
    /**
     * The Java field is hasRetry but the reported name is auth_retry, matching the proxy's
     * setAuthRetry.
     */
    @Dim(name = "auth_retry")
    public String hasRetry;
    @Dim(name = "auth_success")
    public String authSuccess;
    @Dim(name = "biz_type")
    public String bizType;
}
