/*
 * Configures a TargetDatum for module "emotion_package", point "emotions_load", with six dimension
 * names and no measures. The dimension set is filled once, when the class is initialized, and each
 * constructor call passes the same set objects to its instance.
 */
package com.calteno.seer.monitor.datum.emotion_packageemotions_load;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("is_retry", "");
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("status_code", "");
        dimensionSet.addDimension("package_id", "");
        dimensionSet.addDimension("package_type", "");
        dimensionSet.addDimension("scene", "");

    }

    public Datum() {
        this.setModule("emotion_package");
        this.setPoint("emotions_load");
        // Noise tracking is turned on here, and the measure set attached below stays empty.
        this.setNoiseTrack(true);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
