/*
 * Configures a TargetDatum for module "app_conf", point "screen", with three dimension names and
 * no measures.
 */
package com.calteno.seer.monitor.datum.app_confscreen;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    /**
     * Nothing is ever added to this set, so each instance is given an empty measure set, which the
     * constructor still attaches.
     */
    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("density", "");
        dimensionSet.addDimension("orient", "");
        dimensionSet.addDimension("status_bar_pt", "");

    }

    public Datum() {
        this.setModule("app_conf");
        this.setPoint("screen");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
