/*
 * Configures a TargetDatum for module "h5", point "prefetch_status", with the dimensions "uri" and
 * "code" and an empty measure set. The static block fills the dimension set once, and the same set
 * objects are passed to every instance.
 */
package com.calteno.seer.monitor.datum.h5prefetch_status;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("uri", "");
        dimensionSet.addDimension("code", "");

    }

    public Datum() {
        this.setModule("h5");
        this.setPoint("prefetch_status");
        // Noise tracking is off, matching the prefetch_db_error datum.
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
