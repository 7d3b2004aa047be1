/*
 * Declares the "poplayer" module's "lifecycle" datum: four dimensions and one measure,
 * "duration_in_seconds", built once in a static block. Each constructor passes these shared static
 * sets to TargetDatum.
 */
package com.calteno.seer.monitor.datum.poplayerlifecycle;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {

  private static DimensionSet dimensions;
  private static MeasureSet measures;

  static {
    dimensions = new DimensionSet();
    // Every dimension is registered with an empty second argument.
    dimensions.addDimension("use_cache", "");
    dimensions.addDimension("id", "");
    dimensions.addDimension("bizType", "");
    dimensions.addDimension("status", "");
    measures = new MeasureSet();
    measures.addMeasure(new Measure("duration_in_seconds", 0.0D, 0.0D, new double[0]));
  }

  public Datum (){
    setModule("poplayer");
    setPoint("lifecycle");
    setNoiseTrack(false);
    setDimensionSet(dimensions);
    setMeasureSet(measures);
  }
}
