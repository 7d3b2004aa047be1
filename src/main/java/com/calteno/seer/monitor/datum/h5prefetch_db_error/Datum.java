/*
 * Configures a TargetDatum for module "h5", point "prefetch_db_error", with one dimension,
 * "throwable", and no measures.
 */
package com.calteno.seer.monitor.datum.h5prefetch_db_error;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("throwable", "");

    }

    /**
     * This datum shares module "h5" with the prefetch_status datum; only the point and the
     * dimensions differ.
     */
    public Datum() {
        this.setModule("h5");
        this.setPoint("prefetch_db_error");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
