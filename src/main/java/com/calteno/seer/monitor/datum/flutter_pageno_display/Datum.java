/*
 * Configures a TargetDatum for module "flutter_page", point "no_display", with the single
 * dimension "uri" and no measures.
 */
package com.calteno.seer.monitor.datum.flutter_pageno_display;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        // The st_flutter_experience datum uses the same module, so the point string is what
        // separates the two.
        dimensionSet.addDimension("uri", "");

    }

    public Datum() {
        this.setModule("flutter_page");
        this.setPoint("no_display");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
