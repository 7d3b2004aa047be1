/*
 * Monitoring datum for the HTTPDNS dns_type point, with five dimensions (host, dns_type,
 * dns_fail_code, load_length, query_host_count) and an empty measure set.
 */
package com.calteno.seer.monitor.datum.HTTPDNSdns_type;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Created once at class load and shared by every instance; each dimension is registered
        // with an empty string as its second argument.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("host", "");
        dimensionSet.addDimension("dns_type", "");
        dimensionSet.addDimension("dns_fail_code", "");
        dimensionSet.addDimension("load_length", "");
        dimensionSet.addDimension("query_host_count", "");
        
        measureSet = new MeasureSet();
        
    }
    
    public Datum() {
        setModule("HTTPDNS");
        setPoint("dns_type");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
