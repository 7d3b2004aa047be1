/*
 * Declares the skin "load_state" point. It shares its point name with skin_h5 but sits in a
 * different module. A static block builds four dimensions and two timing measures that carry value
 * arrays. Each instance then hands these, with noise tracking on, to TargetDatum.
 */
package com.calteno.seer.monitor.datum.skinload_state;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 皮肤模板下载失败错误监控 */
public class Datum extends TargetDatum {


    private static DimensionSet skinLoadStateDimensions;
    private static MeasureSet skinLoadStateMeasures;

    static {
        skinLoadStateDimensions = new DimensionSet();
        skinLoadStateDimensions.addDimension("skin_name", "");
        skinLoadStateDimensions.addDimension("skin_version", "");
        skinLoadStateDimensions.addDimension("code", "");
        skinLoadStateDimensions.addDimension("message", "");
        skinLoadStateMeasures = new MeasureSet();
        // Both measures take a six-entry ascending array that starts at 0 and ends at
        // Double.MAX_VALUE. Here the second entry is 1000, while theme_load_millis uses 500.
        skinLoadStateMeasures.addMeasure(new Measure("sdk_load_millis", 0, 0, new double[]{0,1000,2000,5000,10000, Double.MAX_VALUE}));
        // This array differs from the sdk one only in its second and third entries: 500 and 1000
        // here, against 1000 and 2000 there.
        skinLoadStateMeasures.addMeasure(new Measure("theme_load_millis", 0, 0, new double[]{0,500,1000,5000,10000, Double.MAX_VALUE}));
    }


    public Datum() {
        super.setModule("skin");
        super.setPoint("load_state");
        super.setNoiseTrack(true);
        super.setDimensionSet(skinLoadStateDimensions);
        super.setMeasureSet(skinLoadStateMeasures);
    }
}
