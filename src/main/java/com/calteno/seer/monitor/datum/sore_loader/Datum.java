/*
 * Describes the monitoring record for module "so" and point "re_loader": its three dimension keys
 * and empty measure set are built once at class load, and every constructor call stamps these plus
 * the module and point onto the new instance.
 */
package com.calteno.seer.monitor.datum.sore_loader;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("load_state", "");
        dimensionSet.addDimension("load_is_new", "");
        dimensionSet.addDimension("so_name", "");
        measureSet = new MeasureSet();
    }

    public Datum() {
        this.setModule("so");
        this.setPoint("re_loader");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
