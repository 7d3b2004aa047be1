/*
 * Declares the datum for module miniapp and point download_cost, with one downloadNetType
 * dimension and one totalTime measure. Both are held in static sets that each new instance is
 * given.
 */
package com.calteno.seer.monitor.datum.miniappdownload_cost;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("downloadNetType","");
        measureSet.addMeasure(new Measure("totalTime",0,0));
    }

    
    /**
     * Sets the module, point and noise flag before attaching the shared sets.
     */
    public Datum(){
        setModule("miniapp");
        setPoint("download_cost");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
