/*
 * Monitoring datum for the IM_Module search point, with the same three dimensions as base but a
 * cost_time measure only.
 */
package com.calteno.seer.monitor.datum.IM_Modulesearch;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Built once at class load and shared by every instance through the static fields.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("imsdk_version", "");
        dimensionSet.addDimension("biz_type", "");
        
        // Only cost_time is measured here, unlike the other IM_Module points, which also record
        // error_count.
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("cost_time", 0.0, 0.0, new double[0]));
        
    }
    
    public Datum() {
        setModule("IM_Module");
        setPoint("search");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
