/*
 * Declares the reader "pageAnchor" monitoring point. Its dimension and measure sets are static,
 * built once during class initialization. Because of that they already exist before the
 * constructor hands them, together with module, point and noise flag, to TargetDatum.
 */
package com.calteno.seer.monitor.datum.readerpageAnchor;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 阅读器定位(pageAnchor) */
public class Datum extends TargetDatum {


    private static DimensionSet pageAnchorDimensions;
    private static MeasureSet pageAnchorMeasures;

    static {
        pageAnchorDimensions = new DimensionSet();
        pageAnchorDimensions.addDimension("sdk_version", "");
        pageAnchorDimensions.addDimension("chapter_uri", "");
        pageAnchorDimensions.addDimension("book_id", "");
        pageAnchorDimensions.addDimension("status_code", "");
        pageAnchorMeasures = new MeasureSet();
        pageAnchorMeasures.addMeasure(new Measure("cost_time", 0, 0, new double[]{}));
    }


    public Datum() {
        super.setModule("reader");
        // The point string is the only value that separates this datum from the other reader
        // datums.
        super.setPoint("pageAnchor");
        super.setNoiseTrack(false);
        super.setDimensionSet(pageAnchorDimensions);
        super.setMeasureSet(pageAnchorMeasures);
    }
}
