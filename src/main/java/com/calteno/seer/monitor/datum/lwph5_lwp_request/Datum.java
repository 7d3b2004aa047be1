/*
 * Declares the datum for module lwp and point h5_lwp_request. Its seven dimensions cover the
 * request outcome and connection state, and its three measures cover body size, response size and
 * cost. The sets are shared statically across instances and attached in the constructor.
 */
package com.calteno.seer.monitor.datum.lwph5_lwp_request;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("msg","");
        dimensionSet.addDimension("code","");
        dimensionSet.addDimension("is_net_connected","");
        dimensionSet.addDimension("success","");
        dimensionSet.addDimension("is_lwp_connected","");
        dimensionSet.addDimension("url","");
        dimensionSet.addDimension("timeOut","");
        // Unlike cost, both size measures pass more arguments to Measure after the two zeros:
        // three here and four on the next line.
        measureSet.addMeasure(new Measure("request_body_size",0,0,30,60,100));
        measureSet.addMeasure(new Measure("response_size",0,0,5000,10000,15000,20000));
        measureSet.addMeasure(new Measure("cost",0,0));
    }

    
    public Datum(){
        setModule("lwp");
        setPoint("h5_lwp_request");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
