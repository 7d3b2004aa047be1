/*
 * Describes the records for the "st_user_mdl" module's "login" point, which shares its module
 * string with the account point. Dimension keys are registered once in a static block when the
 * class initializes. Each constructor call labels the instance and passes it that shared set
 * together with a measure set that nothing fills.
 */
package com.calteno.seer.monitor.datum.st_user_mdllogin;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        // Except business and unauthorized_config_switch, every key is one half of a
        // _status/_errcode pair, eight pairs in all, and the halves are not listed next to each
        // other.
        dimensionSet.addDimension("login_face_errcode", "");
        dimensionSet.addDimension("alipay_key_status", "");
        dimensionSet.addDimension("login_face_status", "");
        dimensionSet.addDimension("unauthorized_config_switch", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("login_token_status", "");
        dimensionSet.addDimension("need_init_errcode", "");
        dimensionSet.addDimension("alipay_key_errcode", "");
        dimensionSet.addDimension("login_ecs_errcode", "");
        dimensionSet.addDimension("login_token_errcode", "");
        dimensionSet.addDimension("face_cid_status", "");
        dimensionSet.addDimension("login_alipay_status", "");
        dimensionSet.addDimension("need_init_status", "");
        dimensionSet.addDimension("login_pw_status", "");
        dimensionSet.addDimension("login_alipay_errcode", "");
        dimensionSet.addDimension("face_cid_errcode", "");
        dimensionSet.addDimension("login_pw_errcode", "");
        dimensionSet.addDimension("login_ecs_status", "");
    }

    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        this.setModule("st_user_mdl");
        this.setPoint("login");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
