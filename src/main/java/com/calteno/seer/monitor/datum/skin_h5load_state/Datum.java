/*
 * Declares the skin_h5 "load_state" point. The static block defines five dimensions and an empty
 * measure set. Each instance registers them with the module, point and a noise flag that is set to
 * true.
 */
package com.calteno.seer.monitor.datum.skin_h5load_state;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 皮肤模板下载失败错误监控 */
public class Datum extends TargetDatum {


    private static DimensionSet h5LoadStateDimensions;
    private static MeasureSet h5LoadStateMeasures;

    static {
        h5LoadStateDimensions = new DimensionSet();
        h5LoadStateDimensions.addDimension("skin_name", "");
        h5LoadStateDimensions.addDimension("resource_type", "");
        h5LoadStateDimensions.addDimension("load_state", "");
        h5LoadStateDimensions.addDimension("skin_version", "");
        h5LoadStateDimensions.addDimension("main_url", "");
        h5LoadStateMeasures = new MeasureSet();
    }


    public Datum() {
        super.setModule("skin_h5");
        super.setPoint("load_state");
        // Noise tracking is turned on here, unlike most points in this package. Only this datum
        // and skinload_state pass true.
        super.setNoiseTrack(true);
        super.setDimensionSet(h5LoadStateDimensions);
        super.setMeasureSet(h5LoadStateMeasures);
    }
}
