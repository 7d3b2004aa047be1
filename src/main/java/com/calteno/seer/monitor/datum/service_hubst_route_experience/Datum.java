/*
 * Declares the service_hub "st_route_experience" point. A static block builds a one-dimension set
 * and an empty measure set. The constructor assigns both to each instance along with module, point
 * and noise flag.
 */
package com.calteno.seer.monitor.datum.service_hubst_route_experience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 服务质量监控 */
public class Datum extends TargetDatum {


    private static DimensionSet routeExperienceDimensions;
    private static MeasureSet routeExperienceMeasures;

    static {
        routeExperienceDimensions = new DimensionSet();
        // init_success is the sole dimension, and no measures follow.
        routeExperienceDimensions.addDimension("init_success", "");
        routeExperienceMeasures = new MeasureSet();
    }


    public Datum() {
        super.setModule("service_hub");
        super.setPoint("st_route_experience");
        super.setNoiseTrack(false);
        super.setDimensionSet(routeExperienceDimensions);
        super.setMeasureSet(routeExperienceMeasures);
    }
}
