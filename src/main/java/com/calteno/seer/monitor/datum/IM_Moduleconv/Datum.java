/*
 * Monitoring datum for the IM_Module conv point, with base's three dimensions plus conv_type, and
 * error_count and cost_time measures.
 */
package com.calteno.seer.monitor.datum.IM_Moduleconv;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Static initialisation runs once per class load, so every instance receives the same
        // dimension and measure set objects.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("imsdk_version", "");
        dimensionSet.addDimension("conv_type", "");
        dimensionSet.addDimension("biz_type", "");
        
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("error_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("cost_time", 0.0, 0.0, new double[0]));
        
    }
    
    /**
     * Module, point and the noise flag are fixed here; the constructor takes no arguments to vary
     * them.
     */
    public Datum() {
        setModule("IM_Module");
        setPoint("conv");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
