/*
 * Declares the datum for module lwp and point request, with eight dimensions such as method,
 * service, env and connection flags, plus a single cost measure. The static block runs once when
 * the class is initialized, so the dimension and measure sets are built one time and reused by
 * every instance.
 */
package com.calteno.seer.monitor.datum.lwprequest;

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
        dimensionSet.addDimension("method","");
        dimensionSet.addDimension("service","");
        dimensionSet.addDimension("success","");
        dimensionSet.addDimension("env","");
        dimensionSet.addDimension("is_lwp_connected","");
        measureSet.addMeasure(new Measure("cost",0,0));
    }

    
    public Datum(){
        setModule("lwp");
        setPoint("request");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
