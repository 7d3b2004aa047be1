/*
 * Monitoring datum for the IM_Module msg point, with six dimensions (load_type, msg_type,
 * error_code, imsdk_version, conv_type, biz_type) and error_count and cost_time measures.
 */
package com.calteno.seer.monitor.datum.IM_Modulemsg;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Built once at class load. All six dimensions take an empty string as their second
        // argument and are shared by every instance.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("load_type", "");
        dimensionSet.addDimension("msg_type", "");
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("imsdk_version", "");
        dimensionSet.addDimension("conv_type", "");
        dimensionSet.addDimension("biz_type", "");
        
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("error_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("cost_time", 0.0, 0.0, new double[0]));
        
    }
    
    /**
     * Sets module IM_Module and point msg, then attaches the class-wide sets.
     */
    public Datum() {
        setModule("IM_Module");
        setPoint("msg");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
