/*
 * Monitoring datum for the HTTPDNS response_state point, with success and error_code dimensions
 * plus one duration measure.
 */
package com.calteno.seer.monitor.datum.HTTPDNSresponse_state;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Built once at class load and passed by reference to every instance.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("success", "");
        dimensionSet.addDimension("error_code", "");
        
        measureSet = new MeasureSet();
        // The only measure. Like every measure in these datum classes, it is created with zero
        // values and an empty array.
        measureSet.addMeasure(new Measure("duration", 0.0, 0.0, new double[0]));
        
    }
    
    public Datum() {
        setModule("HTTPDNS");
        setPoint("response_state");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
