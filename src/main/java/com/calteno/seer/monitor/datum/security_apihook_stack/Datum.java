/*
 * Declares the security_api "hook_stack" monitoring point. The static block builds the shared sets
 * with three dimensions and one cost measure. Each instance receives them from the constructor
 * together with module, point and a disabled noise flag.
 */
package com.calteno.seer.monitor.datum.security_apihook_stack;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 堆栈检测hook数据 */
public class Datum extends TargetDatum {


    private static DimensionSet hookStackDimensions;
    private static MeasureSet hookStackMeasures;

    static {
        hookStackDimensions = new DimensionSet();
        hookStackDimensions.addDimension("hookPoint", "");
        hookStackDimensions.addDimension("hookCheckProcess", "");
        hookStackDimensions.addDimension("isHook", "");
        hookStackMeasures = new MeasureSet();
        hookStackMeasures.addMeasure(new Measure("cost", 0, 0, new double[]{}));
    }


    public Datum() {
        super.setModule("security_api");
        // Only this point string differs from the hook_env datum; the dimensions and the measure
        // are the same.
        super.setPoint("hook_stack");
        super.setNoiseTrack(false);
        super.setDimensionSet(hookStackDimensions);
        super.setMeasureSet(hookStackMeasures);
    }
}
