/*
 * Declares the reporting shape for module "st_cspace_mdl", point "preview": four dimensions
 * (preview_status, preview_errcode, preview_filetype and business) held in one static set, with no
 * measures. The constructor gives every instance those same shared sets.
 */
package com.calteno.seer.monitor.datum.st_cspace_mdlpreview;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		dimensionSet.addDimension("preview_status", "");
		dimensionSet.addDimension("business", "");
		dimensionSet.addDimension("preview_errcode", "");
		dimensionSet.addDimension("preview_filetype", "");


		measureSet = new MeasureSet();

	}

	public Datum() {
		this.setModule("st_cspace_mdl");
		this.setPoint("preview");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
