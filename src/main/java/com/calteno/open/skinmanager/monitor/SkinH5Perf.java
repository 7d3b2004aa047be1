/*
 * Annotated description of the skin_h5/load_state monitor point with five string dimensions,
 * repeated by hand in SkinH5PerfProxy.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = "skin_h5", point = "load_state", noiseTrack = true)
public class SkinH5Perf extends MonitorTarget{

    @Dim(name = "skin_name")
    public String skinName;

    @Dim(name = "skin_version")
    public String skinVersion;

    @Dim(name = "resource_type")
    public String resourceType;

    /**
     * A String dimension, which MonitorUtils.trackSkinH5LoadResult fills with String.valueOf of
     * its int loadState.
     */
    @Dim(name = "load_state")
    public String loadState;

    @Dim(name = "main_url")
    public String mainUrl;

    /**
     * Fields of an annotation type are implicitly public static final, so these are read as
     * SkinH5LoadCode.NAME.
     */
    public @interface SkinH5LoadCode {

        int ERROR_CODE_RESOURCE_NOT_EXIST = 0;
        int LOAD_STORE_RESOURCE_SUCCESS = 2;
        int ERROR_LOAD_STORE_RESOURCE = 3;
    }
}
