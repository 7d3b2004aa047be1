/*
 * Configures a TargetDatum for module "flutter_page", point "st_flutter_experience", with one
 * dimension, "init_success", and one measure, "init_engine_time". The static block fills both sets
 * once, and the same objects are passed to every instance.
 */
package com.calteno.seer.monitor.datum.flutter_pagest_flutter_experience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("init_success", "");

        measureSet.addMeasure(new Measure("init_engine_time", 0.0, 0.0, new double[0]));
    }

    public Datum() {
        this.setModule("flutter_page");
        this.setPoint("st_flutter_experience");
        // Noise tracking stays off here, as it does in the other flutter datums.
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
