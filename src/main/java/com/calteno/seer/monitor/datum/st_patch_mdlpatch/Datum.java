/*
 * Describes the records for the "st_patch_mdl" module's "patch" point. A static block registers
 * the dimension keys once at class initialization. Every constructor call labels the instance and
 * passes it that shared set along with a measure set that nothing fills.
 */
package com.calteno.seer.monitor.datum.st_patch_mdlpatch;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        // base_version, base_build_id and patch_version have no _status/_errcode partner. The
        // remaining keys other than business pair up across five operations, from has_patch to
        // handle_patch.
        dimensionSet.addDimension("base_version", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("clear_patch_status", "");
        dimensionSet.addDimension("has_patch_errcode", "");
        dimensionSet.addDimension("download_patch_errcode", "");
        dimensionSet.addDimension("has_patch_status", "");
        dimensionSet.addDimension("download_patch_status", "");
        dimensionSet.addDimension("base_build_id", "");
        dimensionSet.addDimension("install_patch_status", "");
        dimensionSet.addDimension("clear_patch_errcode", "");
        dimensionSet.addDimension("install_patch_errcode", "");
        dimensionSet.addDimension("handle_patch_status", "");
        dimensionSet.addDimension("patch_version", "");
        dimensionSet.addDimension("handle_patch_errcode", "");
    }

    private static MeasureSet measureSet = new MeasureSet();

    public Datum() {
        super();
        this.setModule("st_patch_mdl");
        this.setPoint("patch");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
