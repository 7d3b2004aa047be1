/*
 * Declares the datum for module reader and point imgDownload, with sdk_version, chapter_uri,
 * book_id and status_code dimensions and one cost_time measure. The static block fills both shared
 * sets once, and every instance the constructor creates is tagged and receives those same sets.
 */
package com.calteno.seer.monitor.datum.readerimgDownload;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("sdk_version","");
        dimensionSet.addDimension("chapter_uri","");
        dimensionSet.addDimension("book_id","");
        dimensionSet.addDimension("status_code","");
        measureSet.addMeasure(new Measure("cost_time",0,0));
    }

    
    public Datum(){
        setModule("reader");
        setPoint("imgDownload");
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
