/*
 * Declares the Page_Audio / STAudioPlayExperience point. Eight dimensions and seven measures go
 * into static sets once, when the class initializes. Each new instance then sets its module, point
 * and noise-track flag, and receives references to those shared sets.
 */
package com.calteno.seer.monitor.datum.Page_AudioSTAudioPlayExperience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    /**
     * Created at declaration so that it is non-null before the static block below adds to it; the
     * declaration must stay above that block.
     */
    private static DimensionSet dimensionSet = new DimensionSet();
    private static MeasureSet measureSet;
    static {
        dimensionSet.addDimension("item_id", "");
        dimensionSet.addDimension("item_type", "");
        dimensionSet.addDimension("biz_type", "");
        dimensionSet.addDimension("is_accurate", "");
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("sdk_name", "");
        dimensionSet.addDimension("sdk_ver", "");
        dimensionSet.addDimension("url", "");

        measureSet = new MeasureSet();
        // Every measure here takes the same zero arguments and an empty array, so only the name
        // tells them apart.
        measureSet.addMeasure(new Measure("duration", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("first_prepared_cost", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("played_duration", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("buf_times", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("buf_total_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("user_first_frame_time_v2", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("player_first_frame_time", 0, 0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Audio");
        this.setPoint("STAudioPlayExperience");
        this.setNoiseTrack(true);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
