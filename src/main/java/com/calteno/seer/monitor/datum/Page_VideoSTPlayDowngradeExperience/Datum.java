/*
 * Sets up the Page_Video / STPlayDowngradeExperience point with two measures, no dimensions and
 * noise tracking off. The sets are built once statically and shared by all instances.
 */
package com.calteno.seer.monitor.datum.Page_VideoSTPlayDowngradeExperience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();
    private static MeasureSet measureSet;
    static {

        measureSet = new MeasureSet();
        // Both the downgrade code and the success flag are registered as measures; the dimension
        // set for this point receives nothing.
        measureSet.addMeasure(new Measure("downgrade_code", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("is_downgrade_success", 0, 0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Video");
        this.setPoint("STPlayDowngradeExperience");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
