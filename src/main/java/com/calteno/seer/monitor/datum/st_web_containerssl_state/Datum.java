/*
 * Defines the ssl_state point of module st_web_container with four dimensions and no measures, all
 * held in sets shared across instances.
 */
package com.calteno.seer.monitor.datum.st_web_containerssl_state;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	
	private static DimensionSet dimensions = new DimensionSet();
	
	static{
		dimensions.addDimension("host", "");
		dimensions.addDimension("proceed", "");
		dimensions.addDimension("url", "");
		dimensions.addDimension("errorType", "");
	}
	
	
	private static MeasureSet measures = new MeasureSet();
	
	
	public Datum(){
		this.setModule("st_web_container");
		this.setPoint("ssl_state");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensions);
		this.setMeasureSet(measures);
	}
}
