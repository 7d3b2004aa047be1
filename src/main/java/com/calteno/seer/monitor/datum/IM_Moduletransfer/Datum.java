/*
 * Monitoring datum for the IM_Module transfer point, with network_protocol and size dimensions
 * added to the common three, and error_count, cost_time and speed measures.
 */
package com.calteno.seer.monitor.datum.IM_Moduletransfer;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Five dimensions, each registered with an empty string as its second argument. They are
        // built once at class load and shared by every instance.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("imsdk_version", "");
        dimensionSet.addDimension("network_protocol", "");
        dimensionSet.addDimension("size", "");
        dimensionSet.addDimension("biz_type", "");
        
        // Three measures, the most of any datum here: error_count and cost_time as elsewhere, plus
        // speed.
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("error_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("cost_time", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("speed", 0.0, 0.0, new double[0]));
        
    }
    
    public Datum() {
        setModule("IM_Module");
        setPoint("transfer");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
