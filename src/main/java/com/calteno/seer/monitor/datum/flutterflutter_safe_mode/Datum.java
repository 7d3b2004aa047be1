/*
 * Configures a TargetDatum for module "flutter", point "flutter_safe_mode", with the dimensions
 * "retry_times" and "fail_phrase" and no measures. Each instance is given the same static sets.
 */
package com.calteno.seer.monitor.datum.flutterflutter_safe_mode;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        // The dimensions are registered in this order, and the measure set receives none.
        dimensionSet.addDimension("retry_times", "");
        dimensionSet.addDimension("fail_phrase", "");

    }

    public Datum() {
        this.setModule("flutter");
        this.setPoint("flutter_safe_mode");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
