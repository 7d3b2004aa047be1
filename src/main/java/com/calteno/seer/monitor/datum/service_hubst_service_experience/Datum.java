/*
 * Declares the service_hub "st_service_experience" point. It uses static sets holding two
 * dimensions and no measures. Both are built at class load and passed to the superclass on each
 * construction, together with module, point and noise flag.
 */
package com.calteno.seer.monitor.datum.service_hubst_service_experience;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * servicehub业务分段路由监控 */
public class Datum extends TargetDatum {


    private static DimensionSet serviceExperienceDimensions;
    private static MeasureSet serviceExperienceMeasures;

    static {
        serviceExperienceDimensions = new DimensionSet();
        // service_code and service_name are the only keys, and the measure set below is left
        // empty.
        serviceExperienceDimensions.addDimension("service_code", "");
        serviceExperienceDimensions.addDimension("service_name", "");
        serviceExperienceMeasures = new MeasureSet();
    }


    public Datum() {
        super.setModule("service_hub");
        super.setPoint("st_service_experience");
        super.setNoiseTrack(false);
        super.setDimensionSet(serviceExperienceDimensions);
        super.setMeasureSet(serviceExperienceMeasures);
    }
}
