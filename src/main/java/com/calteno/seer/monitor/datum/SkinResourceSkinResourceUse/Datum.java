/*
 * Configures a TargetDatum for module "SkinResource", point "SkinResourceUse", with six dimension
 * names and one measure. The static block fills the sets once, when the class is initialized, and
 * every constructor call hands the same two set objects to its instance.
 */
package com.calteno.seer.monitor.datum.SkinResourceSkinResourceUse;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
    private static DimensionSet dimensionSet = new DimensionSet();

    private static MeasureSet measureSet = new MeasureSet();

    static {
        dimensionSet.addDimension("item_skin_resource_name", "");
        dimensionSet.addDimension("error_message", "");
        dimensionSet.addDimension("item_skin_version", "");
        dimensionSet.addDimension("error_stack", "");
        dimensionSet.addDimension("item_skin_name", "");
        dimensionSet.addDimension("item_skin_resource_id", "");

        measureSet.addMeasure(new Measure("success_count", 0.0, 0.0, new double[0]));
    }

    public Datum() {
        this.setModule("SkinResource");
        this.setPoint("SkinResourceUse");
        // This datum turns noise tracking on, unlike the Page_Video datum, which sets it to false.
        this.setNoiseTrack(true);
        this.setDimensionSet(dimensionSet);
        this.setMeasureSet(measureSet);
    }
}
