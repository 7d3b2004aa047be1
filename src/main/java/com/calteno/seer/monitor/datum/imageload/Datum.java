/*
 * Declares the datum for module image and point load, describing each event with eleven dimensions
 * and one duration measure. The dimensions include url, code, loader_name and several DNS fields.
 * The static block fills the shared sets once, and the constructor labels each instance and
 * attaches those same sets.
 */
package com.calteno.seer.monitor.datum.imageload;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("msg","");
        dimensionSet.addDimension("httpdns","");
        dimensionSet.addDimension("code","");
        dimensionSet.addDimension("loader_name","");
        dimensionSet.addDimension("load_times","");
        dimensionSet.addDimension("dns_pick","");
        dimensionSet.addDimension("format","");
        dimensionSet.addDimension("data_source","");
        dimensionSet.addDimension("url","");
        dimensionSet.addDimension("dns_result","");
        dimensionSet.addDimension("via","");
        // Duration is the only measure, and all eleven other fields are dimensions.
        measureSet.addMeasure(new Measure("duration",0,0));
    }

    
    public Datum(){
        setModule("image");
        setPoint("load");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
