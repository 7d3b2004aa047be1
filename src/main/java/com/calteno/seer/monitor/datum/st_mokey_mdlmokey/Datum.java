/*
 * Registers thirteen dimension keys once, in a static block, for the "st_mokey_mdl" module's
 * "mokey" point. Each constructor call labels the instance with module and point and assigns the
 * shared dimension set and an empty measure set.
 */
package com.calteno.seer.monitor.datum.st_mokey_mdlmokey;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        // Apart from business, the keys pair a _status with an _errcode for six operations, such
        // as remokey_lwp, so keep both halves in step when editing one.
        dimensionSet.addDimension("remokey_lwp_errcode", "");
        dimensionSet.addDimension("remokey_lwp_status", "");
        dimensionSet.addDimension("remokey_sdk_errcode", "");
        dimensionSet.addDimension("mokey_sdklogin_errcode", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("remokey_sdk_status", "");
        dimensionSet.addDimension("mokey_modify_status", "");
        dimensionSet.addDimension("mokey_sdklogin_status", "");
        dimensionSet.addDimension("mokey_lwplogin_errcode", "");
        dimensionSet.addDimension("mokey_active_errcode", "");
        dimensionSet.addDimension("mokey_lwplogin_status", "");
        dimensionSet.addDimension("mokey_modify_errcode", "");
        dimensionSet.addDimension("mokey_active_status", "");
    }

    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        this.setModule("st_mokey_mdl");
        this.setPoint("mokey");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
