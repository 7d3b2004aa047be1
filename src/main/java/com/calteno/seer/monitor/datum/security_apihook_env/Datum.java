/*
 * Declares the security_api "hook_env" monitoring point. Its three dimensions and its single cost
 * measure are built once in a static block. The constructor passes these shared objects, plus
 * module, point and noise flag, to the TargetDatum setters.
 */
package com.calteno.seer.monitor.datum.security_apihook_env;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * env检测hook数据 */
public class Datum extends TargetDatum {


    private static DimensionSet hookEnvDimensions;
    private static MeasureSet hookEnvMeasures;

    static {
        hookEnvDimensions = new DimensionSet();
        hookEnvDimensions.addDimension("hookPoint", "");
        hookEnvDimensions.addDimension("hookCheckProcess", "");
        hookEnvDimensions.addDimension("isHook", "");
        hookEnvMeasures = new MeasureSet();
        // The measure is named cost, not cost_time as in the reader points, so anything that looks
        // it up by name must use this spelling.
        hookEnvMeasures.addMeasure(new Measure("cost", 0, 0, new double[]{}));
    }


    public Datum() {
        super.setModule("security_api");
        super.setPoint("hook_env");
        super.setNoiseTrack(false);
        super.setDimensionSet(hookEnvDimensions);
        super.setMeasureSet(hookEnvMeasures);
    }
}
