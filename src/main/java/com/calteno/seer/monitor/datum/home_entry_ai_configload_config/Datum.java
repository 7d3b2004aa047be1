/*
 * Configures a TargetDatum for module "home_entry_ai_config", point "load_config", with the
 * dimensions "is_success" and "error_reason" and one measure, "cost". The static block fills both
 * sets once, and each constructor call passes those same objects to its instance.
 */
package com.calteno.seer.monitor.datum.home_entry_ai_configload_config;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("is_success", "");
        dimensionSet.addDimension("error_reason", "");

        // As with the other measures here, both numeric arguments are zero and the array is empty.
        measureSet.addMeasure(new Measure("cost", 0.0, 0.0, new double[0]));
    }

    public Datum() {
        this.setModule("home_entry_ai_config");
        this.setPoint("load_config");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
