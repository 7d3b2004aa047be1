/*
 * Describes the "resource" point of module "splashScreen": a static block builds four dimension
 * keys and no measures once, and each new instance gets those same set objects.
 */
package com.calteno.seer.monitor.datum.splashScreenresource;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    /**
     * Must stay above the static block: static initializers run in text order, so a null
     * initializer placed after it would erase the built set.
     */
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("resource_url", "");
        dimensionSet.addDimension("source_id", "");
        dimensionSet.addDimension("has_retry", "");
        dimensionSet.addDimension("load_status", "");
        measureSet = new MeasureSet();
    }

    public Datum() {
        this.setModule("splashScreen");
        this.setPoint("resource");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
