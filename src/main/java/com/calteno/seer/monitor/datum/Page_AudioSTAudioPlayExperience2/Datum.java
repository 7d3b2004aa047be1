/*
 * Defines the Page_Audio / STAudioPlayExperience2 point. It has the same eight dimensions as the
 * STAudioPlayExperience point, but only five measures. The sets are built once statically and
 * shared by reference among all instances, each of which gets its module, point and noise-track
 * flag in the constructor.
 */
package com.calteno.seer.monitor.datum.Page_AudioSTAudioPlayExperience2;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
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
        measureSet.addMeasure(new Measure("duration", 0, 0, new double[0]));
        // This is the only measure in this class given a non-empty final array, four ascending
        // values from 0 to 30000; the other measures pass an empty array.
        measureSet.addMeasure(new Measure("first_prepared_cost", 0, 0, new double[] {0, 1000, 10000, 30000}));
        measureSet.addMeasure(new Measure("played_duration", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("buf_times", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("buf_total_time", 0, 0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Audio");
        this.setPoint("STAudioPlayExperience2");
        this.setNoiseTrack(true);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
