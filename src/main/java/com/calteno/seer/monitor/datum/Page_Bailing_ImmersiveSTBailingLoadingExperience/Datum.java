/*
 * Sets up the Page_Bailing_Immersive / STBailingLoadingExperience point with two measures and
 * noise tracking off. The static block runs once, and each instance receives the shared static
 * sets.
 */
package com.calteno.seer.monitor.datum.Page_Bailing_ImmersiveSTBailingLoadingExperience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    /**
     * No dimensions are ever added, so the dimension set handed to each instance stays empty.
     */
    private static DimensionSet dimensionSet = new DimensionSet();
    private static MeasureSet measureSet;
    static {

        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("loading_times", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("request_times", 0, 0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Bailing_Immersive");
        this.setPoint("STBailingLoadingExperience");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
