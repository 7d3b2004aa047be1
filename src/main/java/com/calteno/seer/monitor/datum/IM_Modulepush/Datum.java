/*
 * Monitoring datum for the IM_Module push point, with the same dimensions and measures as the base
 * point: error_code, imsdk_version and biz_type, plus error_count and cost_time.
 */
package com.calteno.seer.monitor.datum.IM_Modulepush;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Created once when the class loads; every instance is given these same set objects.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("imsdk_version", "");
        dimensionSet.addDimension("biz_type", "");
        
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("error_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("cost_time", 0.0, 0.0, new double[0]));
        
    }
    
    /**
     * Only the point name, push, distinguishes this datum from the base one.
     */
    public Datum() {
        setModule("IM_Module");
        setPoint("push");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
