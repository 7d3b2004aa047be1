/*
 * Describes the records for the "st_livestream_mdl" module's "live" point on top of TargetDatum. A
 * static block fills one dimension set when the class is initialized. Each constructor call then
 * tags the new instance with module and point and hands it that set plus an empty measure set.
 */
package com.calteno.seer.monitor.datum.st_livestream_mdllive;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        // Keys mostly form _status/_errcode pairs per operation, such as live_info_status with
        // live_info_errcode, but the pairs are not adjacent, so search by name before adding or
        // removing one. Every key takes an empty string as its second argument.
        dimensionSet.addDimension("live_info_errcode", "");
        dimensionSet.addDimension("control_audio_status", "");
        dimensionSet.addDimension("control_live_errcode", "");
        dimensionSet.addDimension("live_infobyid_status", "");
        dimensionSet.addDimension("control_audio_errcode", "");
        dimensionSet.addDimension("control_live_status", "");
        dimensionSet.addDimension("live_infobyid_errcode", "");
        dimensionSet.addDimension("report_network_errcode", "");
        dimensionSet.addDimension("control_audio_type", "");
        dimensionSet.addDimension("sync_joinwheat_status", "");
        dimensionSet.addDimension("status_indication_status", "");
        dimensionSet.addDimension("watch_status", "");
        dimensionSet.addDimension("conversation_id", "");
        dimensionSet.addDimension("status_indication_errcode", "");
        dimensionSet.addDimension("network_status", "");
        dimensionSet.addDimension("pull_comment_status", "");
        dimensionSet.addDimension("pull_comment_errcode", "");
        dimensionSet.addDimension("create_comment_status", "");
        dimensionSet.addDimension("list_applywheat_status", "");
        dimensionSet.addDimension("sync_joinwheat_case", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("report_network_status", "");
        dimensionSet.addDimension("gray_new_rtc", "");
        dimensionSet.addDimension("list_applywheat_errcode", "");
        dimensionSet.addDimension("live_info_status", "");
        dimensionSet.addDimension("create_comment_errcode", "");
        dimensionSet.addDimension("sync_joinwheat_errcode", "");
        dimensionSet.addDimension("control_live_type", "");
        dimensionSet.addDimension("channel_id", "");
    }

    /**
     * Nothing is added to this set, so this point reports dimensions only.
     */
    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        // The module string followed by the point string, st_livestream_mdl then live, gives this
        // package's name.
        this.setModule("st_livestream_mdl");
        this.setPoint("live");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
