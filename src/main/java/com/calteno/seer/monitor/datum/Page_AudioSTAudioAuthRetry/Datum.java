/*
 * Describes one monitoring point, module Page_Audio and point STAudioAuthRetry, with six
 * dimensions and no measures. A static initializer fills the class-wide sets once, and every
 * constructed instance is handed those same two set objects.
 */
package com.calteno.seer.monitor.datum.Page_AudioSTAudioAuthRetry;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();
    private static MeasureSet measureSet;
    static {
        dimensionSet.addDimension("auth_success", "");
        dimensionSet.addDimension("auth_url", "");
        dimensionSet.addDimension("auth_retry", "");
        dimensionSet.addDimension("item_id", "");
        dimensionSet.addDimension("item_type", "");
        dimensionSet.addDimension("biz_type", "");

        // Nothing is added to this set, so instances carry dimensions only.
        measureSet = new MeasureSet();
    }

    public Datum() {
        this.setModule("Page_Audio");
        this.setPoint("STAudioAuthRetry");
        this.setNoiseTrack(true);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
