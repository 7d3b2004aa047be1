/*
 * Configures a TargetDatum for module "bookshelf", point "error", with three dimension names and
 * no measures. The static block fills the dimension set once, and every instance receives the same
 * set objects.
 */
package com.calteno.seer.monitor.datum.bookshelferror;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    /**
     * This set stays empty, but the constructor still attaches it.
     */
    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("service", "");
        dimensionSet.addDimension("page", "");
        dimensionSet.addDimension("code", "");

    }

    public Datum() {
        this.setModule("bookshelf");
        this.setPoint("error");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
