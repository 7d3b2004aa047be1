/*
 * Monitoring datum for the IM_Module biz point. It has the most dimensions of any datum here,
 * seven, including uid, cid and tag, plus error_count and cost_time measures.
 */
package com.calteno.seer.monitor.datum.IM_Modulebiz;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    
    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;
    
    static {
        
        // Each of the seven dimensions is registered with an empty string as its second argument.
        // The set is built once at class load and shared.
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("load_type", "");
        dimensionSet.addDimension("uid", "");
        dimensionSet.addDimension("imsdk_version", "");
        dimensionSet.addDimension("biz_type", "");
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("tag", "");
        dimensionSet.addDimension("cid", "");
        
        // The same two measures as the base, conv, msg and push points.
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("error_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("cost_time", 0.0, 0.0, new double[0]));
        
    }
    
    public Datum() {
        setModule("IM_Module");
        setPoint("biz");
        setNoiseTrack(false);
        
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
    
}
