/*
 * Declares the reader "renderPage" monitoring point. The static block prepares the dimension set
 * and measure set one time for the class. Each constructed instance registers them along with
 * module "reader", this point and a false noise flag.
 */
package com.calteno.seer.monitor.datum.readerrenderPage;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 阅读器渲染(renderPage) */
public class Datum extends TargetDatum {


    private static DimensionSet renderPageDimensions;
    private static MeasureSet renderPageMeasures;

    static {
        renderPageDimensions = new DimensionSet();
        renderPageDimensions.addDimension("sdk_version", "");
        renderPageDimensions.addDimension("chapter_uri", "");
        renderPageDimensions.addDimension("book_id", "");
        renderPageDimensions.addDimension("status_code", "");
        renderPageMeasures = new MeasureSet();
        renderPageMeasures.addMeasure(new Measure("cost_time", 0, 0, new double[]{}));
    }


    public Datum() {
        super.setModule("reader");
        super.setPoint("renderPage");
        // Noise tracking is switched off here, as in every reader point shown.
        super.setNoiseTrack(false);
        super.setDimensionSet(renderPageDimensions);
        super.setMeasureSet(renderPageMeasures);
    }
}
