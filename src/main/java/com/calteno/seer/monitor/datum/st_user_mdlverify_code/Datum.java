/*
 * Defines the verify_code point of module st_user_mdl: nine dimension names go into one class-wide
 * set when the class loads, and every new instance is given that set and an empty measure set.
 */
package com.calteno.seer.monitor.datum.st_user_mdlverify_code;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	
	/**
	 * One set serves all instances, so anything added to it later appears on each of them.
	 */
	private static DimensionSet dimensions = new DimensionSet();
	
	static{
		dimensions.addDimension("code_utk_status", "");
		dimensions.addDimension("check_code_errcode", "");
		dimensions.addDimension("send_code_errcode", "");
		dimensions.addDimension("business", "");
		dimensions.addDimension("send_code_wnc", "");
		dimensions.addDimension("check_code_wbi", "");
		dimensions.addDimension("send_code_status", "");
		dimensions.addDimension("code_utk_errcode", "");
		dimensions.addDimension("check_code_status", "");
	}
	
	
	private static MeasureSet measures = new MeasureSet();
	
	
	public Datum(){
		this.setModule("st_user_mdl");
		this.setPoint("verify_code");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensions);
		this.setMeasureSet(measures);
	}
}
