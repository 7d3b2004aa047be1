/*
 * Describes the "st_oaid_mdl" module's "init_status" point, whose only dimension is init_code; the
 * constructor labels each instance and assigns the shared single-key dimension set and an empty
 * measure set.
 */
package com.calteno.seer.monitor.datum.st_oaid_mdlinit_status;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("init_code", "");
    }

    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        this.setModule("st_oaid_mdl");
        this.setPoint("init_status");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
