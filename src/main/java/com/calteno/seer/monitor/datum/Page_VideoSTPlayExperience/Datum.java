/*
 * Defines the largest point in this group, Page_Video / STPlayExperience, with twenty-eight
 * dimensions and thirteen measures registered once into static sets at class initialization. The
 * constructor names the module and point, turns noise tracking off, and gives every instance the
 * same two set objects. An edit to the static block therefore changes the schema for all
 * instances.
 */
package com.calteno.seer.monitor.datum.Page_VideoSTPlayExperience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();
    private static MeasureSet measureSet;
    static {
        dimensionSet.addDimension("is_from_card_data", "");
        dimensionSet.addDimension("net_reachable", "");
        dimensionSet.addDimension("is_preload", "");
        dimensionSet.addDimension("item_type", "");
        dimensionSet.addDimension("decode_type", "");
        // media_url, origin_url, url_host and media_url_ip are four separate dimensions describing
        // the source, and none of them is derived from another in this class.
        dimensionSet.addDimension("media_url", "");
        dimensionSet.addDimension("seek_accurate_enable", "");
        dimensionSet.addDimension("is_live_downgrade", "");
        dimensionSet.addDimension("media_type", "");
        dimensionSet.addDimension("is_dynamic_buffer", "");
        // is_auto_retry_v2 here and is_auto_retry at the end of this block are distinct
        // dimensions, and both stay registered side by side.
        dimensionSet.addDimension("is_auto_retry_v2", "");
        dimensionSet.addDimension("url_host", "");
        dimensionSet.addDimension("control_type", "");
        dimensionSet.addDimension("origin_url", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("item_id", "");
        dimensionSet.addDimension("business_scene", "");
        dimensionSet.addDimension("player_type", "");
        dimensionSet.addDimension("httpdns", "");
        dimensionSet.addDimension("coding_standard", "");
        dimensionSet.addDimension("media_url_ip", "");
        dimensionSet.addDimension("video_title", "");
        dimensionSet.addDimension("clarity_type_v2", "");
        dimensionSet.addDimension("error_code", "");
        dimensionSet.addDimension("first_played_status", "");
        dimensionSet.addDimension("preload_range_enable", "");
        dimensionSet.addDimension("sdk_ver", "");
        dimensionSet.addDimension("is_auto_retry", "");

        measureSet = new MeasureSet();
        measureSet.addMeasure(new Measure("video_duration", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("abnormal_count", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("current_position", 0, 0, new double[0]));
        // user_first_frame_time and user_first_frame_time_v2 further down are kept as two separate
        // measures.
        measureSet.addMeasure(new Measure("user_first_frame_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("abnormal_total_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("player_first_frame_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("play_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("seek_loading_total_time", 0, 0, new double[0]));
        // Total and count measures are registered independently, each with identical zero
        // arguments. Examples are abnormal_total_time with abnormal_count, and
        // seek_loading_total_time with seek_loading_count.
        measureSet.addMeasure(new Measure("buf_total_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("first_frame_rendering_time", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("memory_use", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("user_first_frame_time_v2", 0, 0, new double[0]));
        measureSet.addMeasure(new Measure("seek_loading_count", 0, 0, new double[0]));
    }

    public Datum() {
        this.setModule("Page_Video");
        this.setPoint("STPlayExperience");
        // Noise tracking is off for this point, and it is set before the shared sets are attached.
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
