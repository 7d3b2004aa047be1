/*
 * Describes the "SkinLoad" report of the "Skin" module. It has five string dimensions and three
 * numeric measures, built once in the static block. Every instance is given the same dimension and
 * measure sets.
 */
package com.calteno.seer.monitor.datum.SkinSkinLoad;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 皮肤的详细上报
 */
public class Datum extends TargetDatum {

    private static DimensionSet dimensionSet;
    private static MeasureSet measureSet;

    static {
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("error_message", "");
        dimensionSet.addDimension("item_skin_version", "");
        dimensionSet.addDimension("error_stack", "");
        dimensionSet.addDimension("item_skin_name", "");
        dimensionSet.addDimension("error_code", "");

        measureSet = new MeasureSet();
        // success_count gets an empty array. The two duration measures get ascending threshold
        // arrays of five and three values.
        measureSet.addMeasure(new Measure("success_count", 0.0, 0.0, new double[0]));
        measureSet.addMeasure(new Measure("duration", 0.0, 0.0, new double[]{1000.0, 2000.0, 5000.0, 10000.0, 20000.0}));
        measureSet.addMeasure(new Measure("load_duration", 0.0, 0.0, new double[]{500.0, 1000.0, 5000.0}));
    }

    public Datum() {
        setModule("Skin");
        setPoint("SkinLoad");
        // Each instance enables noise tracking.
        setNoiseTrack(true);
        setDimensionSet(dimensionSet);
        setMeasureSet(measureSet);
    }
}
