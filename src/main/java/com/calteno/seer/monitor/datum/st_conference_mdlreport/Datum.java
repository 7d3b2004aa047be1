/*
 * Describes the "report" point of module "st_conference_mdl", with twelve dimensions and no
 * measures. The sets are filled once in the static block. Every instance receives the same set
 * objects in its constructor, after module, point and the noise-track flag are set.
 */
package com.calteno.seer.monitor.datum.st_conference_mdlreport;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        // User_status and control_status stand alone, while user_conference, control_conference
        // and set_conferencerole each have a _status and _errcode pair; control_role_status has no
        // errcode partner.
        dimensionSet.addDimension("user_status", "");
        dimensionSet.addDimension("set_conferencerole_errcode", "");
        dimensionSet.addDimension("conference_id", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("user_conference_errcode", "");
        dimensionSet.addDimension("user_conference_status", "");
        dimensionSet.addDimension("control_role_status", "");
        dimensionSet.addDimension("gray_new_rtc", "");
        dimensionSet.addDimension("control_conference_status", "");
        dimensionSet.addDimension("control_conference_errcode", "");
        dimensionSet.addDimension("control_status", "");
        dimensionSet.addDimension("set_conferencerole_status", "");
        measureSet = new MeasureSet();
    }

    public Datum() {
        this.setModule("st_conference_mdl");
        this.setPoint("report");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
