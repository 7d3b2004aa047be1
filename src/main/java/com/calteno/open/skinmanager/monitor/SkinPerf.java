/*
 * Annotated description of the skin/load_state monitor point: name, version, code and message as
 * dimensions, and theme and SDK load times as bucketed values, mirrored by SkinPerfProxy.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = "skin", point = "load_state", noiseTrack = true)
public class SkinPerf extends MonitorTarget{

    @Dim(name = "skin_name")
    public String skinName;

    @Dim(name = "skin_version")
    public String skinVersion;

    @Dim(name = "code")
    public String code;

    @Dim(name = "message")
    public String message;

    /**
     * The boundaries ascend and end at Double.MAX_VALUE, so any finite time lies under the top
     * boundary.
     */
    @Val(name = "theme_load_millis", buckets = {0f, 500f, 1000f, 5000f, 10000f, Double.MAX_VALUE})
    public Double themeLoadMillis;

    @Val(name = "sdk_load_millis", buckets = {0f, 1000f, 2000f, 5000f, 10000f, Double.MAX_VALUE})
    public Double sdkLoadMillis;

}
