/*
 * Declares the datum for module net_lwp and point connect. Its six dimensions cover app state, the
 * master flag, success, level, and network type and state, and it has one cost_time measure. Each
 * constructed instance is labelled and given the class's shared sets.
 */
package com.calteno.seer.monitor.datum.net_lwpconnect;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        // The six dimensions are added once here, before any instance can exist.
        dimensionSet.addDimension("app_state","");
        dimensionSet.addDimension("is_master","");
        dimensionSet.addDimension("is_success","");
        dimensionSet.addDimension("level","");
        dimensionSet.addDimension("net_type","");
        dimensionSet.addDimension("net_state","");
        measureSet.addMeasure(new Measure("cost_time",0,0));
    }

    
    public Datum(){
        setModule("net_lwp");
        setPoint("connect");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
