/*
 * Declares the reader "initEngine" monitoring point. The static block fills one dimension set and
 * one measure set when the class loads. Every constructor call then passes the module, point,
 * noise flag and those same two objects to the TargetDatum setters.
 */
package com.calteno.seer.monitor.datum.readerinitEngine;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 阅读器初始化(initEngine) */
public class Datum extends TargetDatum {


    private static DimensionSet initEngineDimensions;
    private static MeasureSet initEngineMeasures;

    static {
        initEngineDimensions = new DimensionSet();
        initEngineDimensions.addDimension("sdk_version", "");
        initEngineDimensions.addDimension("chapter_uri", "");
        initEngineDimensions.addDimension("book_id", "");
        initEngineDimensions.addDimension("status_code", "");
        initEngineMeasures = new MeasureSet();
        initEngineMeasures.addMeasure(new Measure("cost_time", 0, 0, new double[]{}));
    }


    /**
     * Passes the static set references rather than building new sets, so every instance hands the
     * superclass the identical objects.
     */
    public Datum() {
        super.setModule("reader");
        super.setPoint("initEngine");
        super.setNoiseTrack(false);
        super.setDimensionSet(initEngineDimensions);
        super.setMeasureSet(initEngineMeasures);
    }
}
