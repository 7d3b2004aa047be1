/*
 * Declares the reader "paginateChapter" monitoring point. Static initialization creates one
 * dimension set holding four names and one measure set holding cost_time. The no-argument
 * constructor then copies module, point and noise flag into the superclass and gives it those
 * shared set objects.
 */
package com.calteno.seer.monitor.datum.readerpaginateChapter;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 阅读器分页(paginateChapter) */
public class Datum extends TargetDatum {


    private static DimensionSet paginateChapterDimensions;
    private static MeasureSet paginateChapterMeasures;

    static {
        paginateChapterDimensions = new DimensionSet();
        paginateChapterDimensions.addDimension("sdk_version", "");
        paginateChapterDimensions.addDimension("chapter_uri", "");
        paginateChapterDimensions.addDimension("book_id", "");
        paginateChapterDimensions.addDimension("status_code", "");
        paginateChapterMeasures = new MeasureSet();
        // cost_time is built with two zero arguments and an empty array, as in the other reader
        // points. Unlike skinload_state, it supplies no array values.
        paginateChapterMeasures.addMeasure(new Measure("cost_time", 0, 0, new double[]{}));
    }


    public Datum() {
        super.setModule("reader");
        super.setPoint("paginateChapter");
        super.setNoiseTrack(false);
        super.setDimensionSet(paginateChapterDimensions);
        super.setMeasureSet(paginateChapterMeasures);
    }
}
