/*
 * Registers the Page_Group_Live / STGroupLiveBizExperience point: eleven status and identifier
 * dimensions and twelve time and error-count measures, filled once into static sets when the class
 * initializes. The constructor fixes the module and point names, turns noise tracking off and
 * attaches the same shared sets to every instance, so a change to the static block affects all
 * instances alike.
 */
package com.calteno.seer.monitor.datum.Page_Group_LiveSTGroupLiveBizExperience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();
    private static MeasureSet measureSet;
    static {
        dimensionSet.addDimension("reconnect_status", "");
        dimensionSet.addDimension("role", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("launch_status", "");
        dimensionSet.addDimension("subscribe_stream_status", "");
        dimensionSet.addDimension("open_mpu_status", "");
        dimensionSet.addDimension("sdk_ver", "");
        dimensionSet.addDimension("join_status", "");
        // channelId is the only camel-case name among these otherwise snake_case dimensions, so it
        // has to be matched exactly as written.
        dimensionSet.addDimension("channelId", "");
        dimensionSet.addDimension("publish_status", "");
        dimensionSet.addDimension("ready_status", "");

        // The measures appear in mixed order. Stage times such as launch_time sit beside error
        // counts such as launch_error_count, and all of them are passed zero arguments and an
        // empty array.
        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("launch_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("publish_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("render_stream_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("launch_error_count", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("open_mpu_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("ready_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("ready_error_count", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("publish_error_count", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("join_error_count", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("open_mpu_error_count", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("subscribe_stream_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("join_time", 0, 0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Group_Live");
        this.setPoint("STGroupLiveBizExperience");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
