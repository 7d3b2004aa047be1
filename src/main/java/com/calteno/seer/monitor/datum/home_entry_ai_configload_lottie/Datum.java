/*
 * Declares one monitoring datum for module home_entry_ai_config and point load_lottie, with three
 * dimensions and one cost measure. A static block fills the shared dimension and measure sets
 * once, and each constructor call tags the new instance and hands it those same sets.
 */
package com.calteno.seer.monitor.datum.home_entry_ai_configload_lottie;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("is_success","");
        dimensionSet.addDimension("error_reason","");
        dimensionSet.addDimension("source","");
        measureSet.addMeasure(new Measure("cost",0,0));
    }

    
    public Datum(){
        setModule("home_entry_ai_config");
        setPoint("load_lottie");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
