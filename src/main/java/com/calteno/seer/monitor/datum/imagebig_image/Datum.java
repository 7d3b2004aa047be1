/*
 * Declares the datum for module image and point big_image, with loader_name, type and url
 * dimensions and width, file_size and height measures. Each instance gets its module, point and
 * noise flag set, then the two static sets shared by the class.
 */
package com.calteno.seer.monitor.datum.imagebig_image;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet=new DimensionSet();

    private static MeasureSet measureSet=new MeasureSet();

    static {
        dimensionSet.addDimension("loader_name","");
        dimensionSet.addDimension("type","");
        dimensionSet.addDimension("url","");
        measureSet.addMeasure(new Measure("width",0,0));
        measureSet.addMeasure(new Measure("file_size",0,0));
        measureSet.addMeasure(new Measure("height",0,0));
    }

    
    public Datum(){
        setModule("image");
        setPoint("big_image");
        // Noise tracking is switched off for every instance of this datum.
        setNoiseTrack(false);

        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }

}
