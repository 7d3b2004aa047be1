/*
 * Configures the "end" point of module "face_recognition_v2", with the same two dimensions as the
 * begin and exception datums and an empty measure set.
 */
package com.calteno.seer.monitor.datum.face_recognition_v2end;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("result_code", "");
        dimensionSet.addDimension("biz_type", "");

    }

    public Datum() {
        this.setModule("face_recognition_v2");
        // The point string is the only value that separates this datum from the begin and
        // exception ones.
        this.setPoint("end");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
