/*
 * Defines the jsapi_use_state point of module st_web_container, with six dimension names
 * registered once at class load and no measures.
 */
package com.calteno.seer.monitor.datum.st_web_containerjsapi_use_state;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	
	private static DimensionSet dimensions = new DimensionSet();
	
	static{
		dimensions.addDimension("name", "");
		dimensions.addDimension("result", "");
		dimensions.addDimension("msg", "");
		dimensions.addDimension("code", "");
		dimensions.addDimension("url", "");
		dimensions.addDimension("req_uri", "");
	}
	
	
	/**
	 * Left empty, since no static block adds to it, yet each instance still receives this shared
	 * object.
	 */
	private static MeasureSet measures = new MeasureSet();
	
	
	public Datum(){
		this.setModule("st_web_container");
		this.setPoint("jsapi_use_state");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensions);
		this.setMeasureSet(measures);
	}
}
