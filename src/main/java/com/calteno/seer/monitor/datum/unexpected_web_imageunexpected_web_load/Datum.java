/*
 * Defines the unexpected_web_load point of module unexpected_web_image, with two dimensions,
 * weburl and imgurl, and no measures.
 */
package com.calteno.seer.monitor.datum.unexpected_web_imageunexpected_web_load;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	
	private static DimensionSet dimensions = new DimensionSet();
	
	static{
		dimensions.addDimension("weburl", "");
		dimensions.addDimension("imgurl", "");
	}
	
	
	/**
	 * Never filled, so this datum carries dimensions only.
	 */
	private static MeasureSet measures = new MeasureSet();
	
	
	/**
	 * Each call reuses the static sets rather than building new ones.
	 */
	public Datum(){
		this.setModule("unexpected_web_image");
		this.setPoint("unexpected_web_load");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensions);
		this.setMeasureSet(measures);
	}
}
