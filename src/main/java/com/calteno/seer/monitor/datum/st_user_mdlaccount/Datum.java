/*
 * Describes the "st_user_mdl" module's "account" point. The static block registers the dimension
 * keys once at class initialization, and each constructor call labels the instance and passes it
 * that shared set and an empty measure set.
 */
package com.calteno.seer.monitor.datum.st_user_mdlaccount;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        // Besides business, the keys pair _status with _errcode for four operations:
        // change_mobile, report_lost, fpw_way and change_pw.
        dimensionSet.addDimension("change_mobile_status", "");
        dimensionSet.addDimension("report_lost_errcode", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("change_mobile_errcode", "");
        dimensionSet.addDimension("fpw_way_status", "");
        dimensionSet.addDimension("fpw_way_errcode", "");
        dimensionSet.addDimension("report_lost_status", "");
        dimensionSet.addDimension("change_pw_status", "");
        dimensionSet.addDimension("change_pw_errcode", "");
    }

    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        this.setModule("st_user_mdl");
        this.setPoint("account");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
