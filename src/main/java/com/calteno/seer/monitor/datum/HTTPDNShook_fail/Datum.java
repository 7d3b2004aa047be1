/*
 * Monitoring datum for the HTTPDNS hook_fail point, carrying a single hook_error_reason dimension
 * and no measures.
 */
package com.calteno.seer.monitor.datum.HTTPDNShook_fail;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Both sets are built once at class load; every Datum constructed afterwards receives
        // these same objects.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("hook_error_reason", "");
        
        measureSet = new MeasureSet();
        
    }
    
    /**
     * Fixes the module and point names used for this datum.
     */
    public Datum() {
        setModule("HTTPDNS");
        setPoint("hook_fail");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
