/*
 * Describes the records for the "st_livestream_mdl" module's "main_live" point, which shares its
 * module string with the "live" point. The static block registers every dimension key once at
 * class initialization. Each constructor call then labels the instance and passes it that shared
 * set and an empty measure set.
 */
package com.calteno.seer.monitor.datum.st_livestream_mdlmain_live;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    /**
     * Static, so it is filled once when the class loads, and the constructor passes this same
     * object to every instance.
     */
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        // Besides the _status/_errcode pairs, this point keeps play_error_retrycode,
        // play_error_retrycount and play_error_downgrade as separate keys, and none of them has a
        // matching _status key.
        dimensionSet.addDimension("play_error_retrycode", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("reject_wheat_errcode", "");
        dimensionSet.addDimension("rts_downgrade_status", "");
        dimensionSet.addDimension("create_live_errcode", "");
        dimensionSet.addDimension("check_permission_errcode", "");
        dimensionSet.addDimension("rts_downgrade_errcode", "");
        dimensionSet.addDimension("gray_new_rtc", "");
        dimensionSet.addDimension("apply_wheat_status", "");
        dimensionSet.addDimension("apply_wheat_errcode", "");
        dimensionSet.addDimension("leave_wheat_status", "");
        dimensionSet.addDimension("open_mpu_errcode", "");
        dimensionSet.addDimension("create_live_status", "");
        dimensionSet.addDimension("play_error_downgrade", "");
        dimensionSet.addDimension("check_permission_status", "");
        dimensionSet.addDimension("accept_wheat_errcode", "");
        dimensionSet.addDimension("conversation_id", "");
        dimensionSet.addDimension("open_mpu_status", "");
        dimensionSet.addDimension("reject_wheat_status", "");
        dimensionSet.addDimension("play_error_retrycount", "");
        dimensionSet.addDimension("leave_wheat_errcode", "");
        dimensionSet.addDimension("channel_id", "");
        dimensionSet.addDimension("accept_wheat_status", "");
    }

    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        this.setModule("st_livestream_mdl");
        this.setPoint("main_live");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
