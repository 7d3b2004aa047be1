/*
 * Defines the load point of module window_pref, with dimensions window_type and page_name and two
 * measures, jump_million and load_million, all shared by every instance.
 */
package com.calteno.seer.monitor.datum.window_prefload;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	
	private static DimensionSet dimensions = new DimensionSet();
	
	static{
		dimensions.addDimension("window_type", "");
		dimensions.addDimension("page_name", "");
	}
	
	
	private static MeasureSet measures = new MeasureSet();
	
	static{
		measures.addMeasure(new Measure("jump_million",0.0,0.0));
		measures.addMeasure(new Measure("load_million",0.0,0.0));
	}
	
	
	
	public Datum(){
		this.setModule("window_pref");
		this.setPoint("load");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensions);
		this.setMeasureSet(measures);
	}
}
