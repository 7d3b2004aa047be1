/*
 * Describes the "conference_list" point of module "st_conference_mdl": six dimensions and an empty
 * measure set are built once at class load, and each constructor call attaches those shared sets
 * along with the module and point.
 */
package com.calteno.seer.monitor.datum.st_conference_mdlconference_list;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = null;
    private static MeasureSet measureSet = null;

    static {
        dimensionSet = new DimensionSet();
        // The two list operations, pull and query, each get a _status and an _errcode key;
        // query_type and business qualify the request.
        dimensionSet.addDimension("pull_conferencelist_status", "");
        dimensionSet.addDimension("query_type", "");
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("query_conferencelist_status", "");
        dimensionSet.addDimension("pull_conferencelist_errcode", "");
        dimensionSet.addDimension("query_conferencelist_errcode", "");
        measureSet = new MeasureSet();
    }

    public Datum() {
        this.setModule("st_conference_mdl");
        this.setPoint("conference_list");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
