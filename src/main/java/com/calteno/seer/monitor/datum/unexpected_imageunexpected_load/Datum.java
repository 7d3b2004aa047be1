/*
 * Defines the unexpected_load point of module unexpected_image, registering ten dimension names
 * once and no measures, with each instance sharing those sets.
 */
package com.calteno.seer.monitor.datum.unexpected_imageunexpected_load;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	
	private static DimensionSet dimensions = new DimensionSet();
	
	static{
		dimensions.addDimension("msg", "");
		dimensions.addDimension("viewIdStr", "");
		dimensions.addDimension("parentViewIdStr", "");
		dimensions.addDimension("code", "");
		dimensions.addDimension("loader_name", "");
		dimensions.addDimension("load_times", "");
		dimensions.addDimension("contextSimpleName", "");
		dimensions.addDimension("parentViewName", "");
		dimensions.addDimension("data_source", "");
		dimensions.addDimension("url", "");
	}
	
	
	private static MeasureSet measures = new MeasureSet();
	
	
	public Datum(){
		// The package name is these two strings joined with no separator.
		this.setModule("unexpected_image");
		this.setPoint("unexpected_load");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensions);
		this.setMeasureSet(measures);
	}
}
