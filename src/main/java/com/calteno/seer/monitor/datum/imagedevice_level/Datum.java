/*
 * Declares the datum for module image and point device_level, which carries a single level
 * dimension and no measures.
 */
package com.calteno.seer.monitor.datum.imagedevice_level;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    /**
     * Nothing is ever added to this set, so each instance receives an empty measure set.
     */
    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("level","");
    }

    
    public Datum(){
        setModule("image");
        setPoint("device_level");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
