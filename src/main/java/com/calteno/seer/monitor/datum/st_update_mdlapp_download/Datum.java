/*
 * Describes the "st_update_mdl" module's "app_download" point. Unlike its sibling points it
 * registers four measures as well as three dimensions, and the constructor passes both shared
 * static sets to every instance.
 */
package com.calteno.seer.monitor.datum.st_update_mdlapp_download;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet;

    static {
        dimensionSet = new DimensionSet();
        dimensionSet.addDimension("business", "");
        dimensionSet.addDimension("app_download_errcode", "");
        dimensionSet.addDimension("app_download_status", "");
    }

    private static MeasureSet measureSet = new MeasureSet();
    static {
        measureSet.addMeasure(new Measure("app_download_start", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("app_download_end", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("app_download_interval", 0.0D, 0.0D, new double[0]));
        measureSet.addMeasure(new Measure("app_download_size", 0.0D, 0.0D, new double[0]));
    }

    public Datum() {
        super();
        this.setModule("st_update_mdl");
        this.setPoint("app_download");
        this.setNoiseTrack(false);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
