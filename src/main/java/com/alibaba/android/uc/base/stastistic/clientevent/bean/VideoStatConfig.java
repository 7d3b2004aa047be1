/*
 * Holds timed-upload settings filled from the JSON keys named in each field's JsonField
 * annotation. A fresh instance, which getDefault builds on its local path, has an interval of 60
 * and both enable flags set to 1.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.bean;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VideoStatConfig {

    private static transient /* synthetic */ IpChange $ipChange;

    public static final int DEFAULT_ENABLE = 1;

    /**
     * Not final, so reassigning it changes the interval that instances created afterwards start
     * with.
     */
    public static int DEFAULT_INTERVAL = 60;

    @JsonField(name = "timing_upload_interval")
    public int timingUploadInterval = DEFAULT_INTERVAL;

    @JsonField(name = "timing_upload_enable")
    public int timingUploadEnable = DEFAULT_ENABLE;

    @JsonField(name = "stop_timing_enable")
    public int stopTimingEnable = DEFAULT_ENABLE;

    public static VideoStatConfig getDefault() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35458")) {
            return (VideoStatConfig) change.ipc$dispatch("35458", new Object[0]);
        }
        return new VideoStatConfig();
    }
}
