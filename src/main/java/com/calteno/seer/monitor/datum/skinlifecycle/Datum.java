/*
 * Declares the skin "lifecycle" point. Its three dimensions and empty measure set are created once
 * when the class loads. The constructor then passes them, with module, point and a false noise
 * flag, to TargetDatum.
 */
package com.calteno.seer.monitor.datum.skinlifecycle;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 皮肤初始化监控 */
public class Datum extends TargetDatum {


    private static DimensionSet lifecycleDimensions;
    private static MeasureSet lifecycleMeasures;

    static {
        lifecycleDimensions = new DimensionSet();
        // The state, login and cause dimensions form the entire key set, because no measure is
        // registered.
        lifecycleDimensions.addDimension("lifecycle_state", "");
        lifecycleDimensions.addDimension("is_login", "");
        lifecycleDimensions.addDimension("lifecycle_cause", "");
        lifecycleMeasures = new MeasureSet();
    }


    public Datum() {
        super.setModule("skin");
        super.setPoint("lifecycle");
        super.setNoiseTrack(false);
        super.setDimensionSet(lifecycleDimensions);
        super.setMeasureSet(lifecycleMeasures);
    }
}
