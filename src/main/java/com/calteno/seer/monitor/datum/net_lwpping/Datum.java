/*
 * Declares the datum for module net_lwp and point ping, with six dimensions such as ping_type,
 * fore_quick_ping and net_state and one cost_time measure. It shares the net_lwp module with the
 * connect and request datums but has its own point name and its own static sets.
 */
package com.calteno.seer.monitor.datum.net_lwpping;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("fore_quick_ping","");
        dimensionSet.addDimension("app_state","");
        dimensionSet.addDimension("ping_type","");
        dimensionSet.addDimension("is_success","");
        dimensionSet.addDimension("level","");
        dimensionSet.addDimension("net_state","");
        measureSet.addMeasure(new Measure("cost_time",0,0));
    }

    
    public Datum(){
        setModule("net_lwp");
        setPoint("ping");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
