/*
 * Registers the Page_Group_Live / STGroupLiveTechExperience point: seven dimensions and fifteen
 * network, frame-rate, resolution and CPU measures, placed into static sets built once at class
 * initialization. Each constructor call names the module and point, turns noise tracking off and
 * attaches those shared sets, so all instances report the same schema.
 */
package com.calteno.seer.monitor.datum.Page_Group_LiveSTGroupLiveTechExperience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();
    private static MeasureSet measureSet;
    static {
        dimensionSet.addDimension("role", "");
        dimensionSet.addDimension("business", "");
        // live_duration is registered as a dimension here, not among the measures below, so it
        // travels through the dimension set.
        dimensionSet.addDimension("live_duration", "");
        dimensionSet.addDimension("gray_new_rtc", "");
        dimensionSet.addDimension("sdk_ver", "");
        dimensionSet.addDimension("channelId", "");
        dimensionSet.addDimension("video_profile", "");

        measureSet = new MeasureSet();
        // The bitrate measures come in overall pairs (sent_kbitrate, rcvd_kbitrate) and video-only
        // pairs (video_sent_kbitrate, video_rcvd_kbitrate). local_sent_bitrate is the one without
        // the kbit prefix. All of them share the same zero arguments and empty array.
        measureSet.addMeasure(new Measure("sent_kbitrate", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("local_sent_bitrate", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("local_encode_fps", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("remote_decode_fps", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("remote_height", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("local_sent_fps", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("sent_loss_rate", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("rcvd_kbitrate", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("remote_width", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("lastmile_delay", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("remote_render_fps", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("remote_frozen_times", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("video_rcvd_kbitrate", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("video_sent_kbitrate", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("cpu_usage", 0, 0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Group_Live");
        this.setPoint("STGroupLiveTechExperience");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
