/*
 * Declares the monitoring datum for module "ai_llm_chat", point "request_complete", as a schema of
 * dimension and measure names. The static block fills both sets once when the class loads. Every
 * constructor passes the same static sets to TargetDatum, so all instances refer to one schema.
 */
package com.calteno.seer.monitor.datum.ai_llm_chatrequest_complete;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {

  private static DimensionSet dimensions;
  private static MeasureSet measures;

  static {
    // Runs before any constructor, so both sets are already filled when the constructor passes
    // them on.
    dimensions = new DimensionSet();
    dimensions.addDimension("path", "");
    dimensions.addDimension("finish_reason", "");
    dimensions.addDimension("host", "");
    dimensions.addDimension("is_stream", "");
    dimensions.addDimension("http_status", "");
    dimensions.addDimension("error_code", "");
    dimensions.addDimension("message_id", "");
    dimensions.addDimension("source", "");
    dimensions.addDimension("network_type", "");
    dimensions.addDimension("conv_id", "");
    dimensions.addDimension("scene", "");
    measures = new MeasureSet();
    // All eight measures use identical arguments, two 0.0 values and an empty array; only the name
    // differs.
    measures.addMeasure(new Measure("build_cost", 0.0D, 0.0D, new double[0]));
    measures.addMeasure(new Measure("network_cost", 0.0D, 0.0D, new double[0]));
    measures.addMeasure(new Measure("server_ttfb", 0.0D, 0.0D, new double[0]));
    measures.addMeasure(new Measure("cost", 0.0D, 0.0D, new double[0]));
    measures.addMeasure(new Measure("total_cost", 0.0D, 0.0D, new double[0]));
    measures.addMeasure(new Measure("stream_cost", 0.0D, 0.0D, new double[0]));
    measures.addMeasure(new Measure("frames_count", 0.0D, 0.0D, new double[0]));
    measures.addMeasure(new Measure("content_length", 0.0D, 0.0D, new double[0]));
  }

  public Datum (){
    setModule("ai_llm_chat");
    setPoint("request_complete");
    setNoiseTrack(false);
    setDimensionSet(dimensions);
    setMeasureSet(measures);
  }
}
