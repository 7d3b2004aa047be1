/*
 * Declares the "poplayer" module's "resource" datum with five dimensions, built once in a static
 * block and shared by all instances.
 */
package com.calteno.seer.monitor.datum.poplayerresource;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {

  private static DimensionSet dimensions;
  private static MeasureSet measures;

  static {
    dimensions = new DimensionSet();
    dimensions.addDimension("resource_url", "");
    dimensions.addDimension("source_id", "");
    dimensions.addDimension("config_type", "");
    dimensions.addDimension("has_retry", "");
    dimensions.addDimension("load_status", "");
    // No measures are added, so constructors pass an empty but non-null measure set.
    measures = new MeasureSet();
  }

  public Datum (){
    setModule("poplayer");
    setPoint("resource");
    setNoiseTrack(false);
    setDimensionSet(dimensions);
    setMeasureSet(measures);
  }
}
