/*
 * Describes the "rtc" point of module "st_conference_mdl", with seventeen dimensions and
 * twenty-one measures; it is the only conference record here with many numeric measures. Both sets
 * are built once when the class is first initialized, so that cost is paid a single time however
 * many instances are created. The constructor then sets module, point and a false noise-track
 * flag, and hands each instance the same set objects.
 */
package com.calteno.seer.monitor.datum.st_conference_mdlrtc;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    /**
     * Must precede the static block: static initializers run in source order, so a null
     * initializer below it would discard the filled set.
     */
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        // Unlike the other conference points, failures here are recorded as _error_code keys with
        // no matching _status key. Connect, performance and exit-retry states are separate _state
        // keys.
        dimensionSet.addDimension("conference_type", "");
        dimensionSet.addDimension("role", "");
        dimensionSet.addDimension("conference_stats_time", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("render_error_code", "");
        dimensionSet.addDimension("sdk_occurerror_code", "");
        dimensionSet.addDimension("gray_new_rtc", "");
        dimensionSet.addDimension("publish_error_code", "");
        dimensionSet.addDimension("sdk_performance_state", "");
        dimensionSet.addDimension("join_error_code", "");
        dimensionSet.addDimension("unsubscribe_error_code", "");
        dimensionSet.addDimension("conference_id", "");
        dimensionSet.addDimension("subscribe_error_code", "");
        dimensionSet.addDimension("sdk_connect_state", "");
        dimensionSet.addDimension("sdk_ver", "");
        dimensionSet.addDimension("call_type", "");
        dimensionSet.addDimension("exception_exitretry_state", "");
        measureSet = new MeasureSet();
        // Every measure is created with the same numeric arguments and an empty array. Together
        // they cover bitrates, frame rates, remote size, per-step cost timings, loss, delay,
        // freezes and CPU use.
        measureSet.addMeasure(new Measure("sent_kbitrate", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("local_sent_bitrate", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("local_encode_fps", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("remote_decode_fps", 0.0D, 0.0D, new double[0]));
        // The _cost measures mirror the join, publish, subscribe, unsubscribe and render steps
        // whose failures the _error_code dimensions record, plus total_enter_cost.
        measureSet.addMeasure(new Measure("subscribe_stream_cost", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("join_cost", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("remote_height", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("local_sent_fps", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("unsubscribe_stream_cost", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("total_enter_cost", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("sent_loss_rate", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("rcvd_kbitrate", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("remote_width", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("lastmile_delay", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("remote_render_fps", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("remote_frozen_times", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("video_rcvd_kbitrate", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("video_sent_kbitrate", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("cpu_usage", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("publish_cost", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("render_stream_cost", 0.0D, 0.0D, new double[0]));
    }

    public Datum() {
        this.setModule("st_conference_mdl");
        this.setPoint("rtc");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
