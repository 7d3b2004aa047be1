/*
 * Monitoring datum for the HTTPDNS module's bad_host_state point, with one bad_host dimension and
 * an empty measure set.
 */
package com.calteno.seer.monitor.datum.HTTPDNSbad_host_state;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Both sets are built once, when the class loads, and the same two objects are handed to
        // every instance.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("bad_host", "");
        
        measureSet = new MeasureSet();
        
    }
    
    /**
     * Takes no arguments, so module, point and sets are the same for every instance.
     */
    public Datum() {
        setModule("HTTPDNS");
        setPoint("bad_host_state");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
