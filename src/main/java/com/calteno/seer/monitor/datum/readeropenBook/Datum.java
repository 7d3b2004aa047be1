/*
 * Declares the reader "openBook" monitoring point. The class-load block builds the shared
 * dimension and measure sets once. Each new instance then registers module "reader", this point,
 * noise tracking off, and those sets through the superclass setters.
 */
package com.calteno.seer.monitor.datum.readeropenBook;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 阅读器打开书籍(openBook) */
public class Datum extends TargetDatum {


    private static DimensionSet openBookDimensions;
    private static MeasureSet openBookMeasures;

    static {
        openBookDimensions = new DimensionSet();
        // The four dimension names and the cost_time measure match the other reader points, which
        // differ only in their point string.
        openBookDimensions.addDimension("sdk_version", "");
        openBookDimensions.addDimension("chapter_uri", "");
        openBookDimensions.addDimension("book_id", "");
        openBookDimensions.addDimension("status_code", "");
        openBookMeasures = new MeasureSet();
        openBookMeasures.addMeasure(new Measure("cost_time", 0, 0, new double[]{}));
    }


    public Datum() {
        super.setModule("reader");
        super.setPoint("openBook");
        super.setNoiseTrack(false);
        super.setDimensionSet(openBookDimensions);
        super.setMeasureSet(openBookMeasures);
    }
}
