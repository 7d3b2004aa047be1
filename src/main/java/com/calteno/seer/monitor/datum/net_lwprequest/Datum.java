/*
 * Declares the datum for module net_lwp and point request, the widest of the net_lwp datums. Its
 * ten dimensions cover app and network state, response and business error codes, uri, tag, timeout
 * and connect state. Its four measures cover request and response lengths and timings, and all of
 * them are defined once in static sets.
 */
package com.calteno.seer.monitor.datum.net_lwprequest;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("app_state","");
        dimensionSet.addDimension("response_code","");
        dimensionSet.addDimension("level","");
        dimensionSet.addDimension("net_type","");
        dimensionSet.addDimension("net_state","");
        dimensionSet.addDimension("biz_error_code","");
        dimensionSet.addDimension("uri","");
        dimensionSet.addDimension("biz_tag","");
        dimensionSet.addDimension("timeout","");
        dimensionSet.addDimension("connect_state","");
        // All four measures are created with the same two zero arguments as the other plain
        // measures.
        measureSet.addMeasure(new Measure("response_length",0,0));
        measureSet.addMeasure(new Measure("wait_time",0,0));
        measureSet.addMeasure(new Measure("request_length",0,0));
        measureSet.addMeasure(new Measure("cost_time",0,0));
    }

    
    public Datum(){
        setModule("net_lwp");
        setPoint("request");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
