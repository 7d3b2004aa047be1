/*
 * Configures a TargetDatum for module "Page_Video", point "STPlayLiveDowngradeExperience", with
 * five dimension names and two measures. The static block runs once, when the class is
 * initialized, and fills the two class-wide sets. Each constructor call then sets the module, the
 * point and a false noise-track flag, and passes those same set objects to the new instance.
 */
package com.calteno.seer.monitor.datum.Page_VideoSTPlayLiveDowngradeExperience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("origin_url", "");
        dimensionSet.addDimension("downgrade_code", "");
        dimensionSet.addDimension("item_title", "");
        dimensionSet.addDimension("is_downgrade_success", "");
        dimensionSet.addDimension("downgrade_origin_url", "");

        // Both measures take the same numeric arguments and an empty array; only their names
        // differ.
        measureSet.addMeasure(new Measure("downgrade_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("downgrade_time", 0.0, 0.0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Video");
        this.setPoint("STPlayLiveDowngradeExperience");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
