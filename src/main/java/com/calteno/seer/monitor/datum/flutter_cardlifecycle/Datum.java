/*
 * Configures a TargetDatum for module "flutter_card", point "lifecycle", with two dimension names
 * and one measure, "cost_millis". The static block fills both class-wide sets once, when the class
 * is initialized, before any constructor hands them to an instance.
 */
package com.calteno.seer.monitor.datum.flutter_cardlifecycle;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("lifecycle", "");
        dimensionSet.addDimension("engine_state", "");

        // This measure is built with zero for both numeric arguments and an empty array, like
        // every measure in these datums.
        measureSet.addMeasure(new Measure("cost_millis", 0.0, 0.0, new double[0]));
    }

    public Datum() {
        this.setModule("flutter_card");
        this.setPoint("lifecycle");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
