/*
 * Monitoring datum for the IM_Module base point, with error_code, imsdk_version and biz_type
 * dimensions and error_count and cost_time measures.
 */
package com.calteno.seer.monitor.datum.IM_Modulebase;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Static, so the sets are built once per class load and the same objects go to every
        // instance.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("imsdk_version", "");
        dimensionSet.addDimension("biz_type", "");
        
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("error_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("cost_time", 0.0, 0.0, new double[0]));
        
    }
    
    /**
     * Fixes the module and point names. The other IM_Module datum classes differ only in their
     * point and in their dimension and measure lists.
     */
    public Datum() {
        setModule("IM_Module");
        setPoint("base");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
