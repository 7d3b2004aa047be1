/*
 * Describes the "st_update_mdl" module's "app_update" point, which shares its module string with
 * app_download but carries no measures. The static block registers seven dimension keys once, and
 * the constructor assigns that set to each instance.
 */
package com.calteno.seer.monitor.datum.st_update_mdlapp_update;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        // Only app_gray has a _status/_errcode pair; the other keys stand alone.
        dimensionSet.addDimension("app_update_scene", "");
        dimensionSet.addDimension("app_target_version", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("pure_enhanced_mode_state", "");
        dimensionSet.addDimension("app_rule_id", "");
        dimensionSet.addDimension("app_gray_status", "");
        dimensionSet.addDimension("app_gray_errcode", "");
    }

    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        this.setModule("st_update_mdl");
        this.setPoint("app_update");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
