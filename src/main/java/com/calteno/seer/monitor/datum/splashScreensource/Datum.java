/*
 * Describes the "source" point of module "splashScreen": six dimensions and two measures are
 * assembled once at class load, and the constructor gives each instance the module, point,
 * noise-track flag and those shared sets.
 */
package com.calteno.seer.monitor.datum.splashScreensource;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("source_type", "");
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("source_id", "");
        dimensionSet.addDimension("container_height", "");
        dimensionSet.addDimension("container_width", "");
        dimensionSet.addDimension("load_status", "");
        measureSet = new MeasureSet();
        // Both measures are built with identical numeric arguments, so a new measure here should
        // follow that same argument pattern unless its meaning is checked in Measure.
        measureSet.addMeasure(new Measure("render_source_millis", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("read_source_mills", 0.0D, 0.0D, new double[0]));
    }

    public Datum() {
        this.setModule("splashScreen");
        this.setPoint("source");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
