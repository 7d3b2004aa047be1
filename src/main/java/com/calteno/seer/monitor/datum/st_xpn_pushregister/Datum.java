/*
 * Defines the register point of module st_xpn_push: five dimensions and one measure,
 * get_token_duration, are built once at class load, and every instance points to those same two
 * sets.
 */
package com.calteno.seer.monitor.datum.st_xpn_pushregister;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	
	private static DimensionSet dimensions = new DimensionSet();
	
	static{
		dimensions.addDimension("push_platform", "");
		dimensions.addDimension("get_token_status", "");
		dimensions.addDimension("register_token_status", "");
		dimensions.addDimension("register_token_error_code", "");
		dimensions.addDimension("get_token_error_code", "");
	}
	
	
	private static MeasureSet measures = new MeasureSet();
	
	static{
		// The single measure of this datum; both of its numeric arguments are zero.
		measures.addMeasure(new Measure("get_token_duration",0.0,0.0));
	}
	
	
	public Datum(){
		this.setModule("st_xpn_push");
		this.setPoint("register");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensions);
		this.setMeasureSet(measures);
	}
}
