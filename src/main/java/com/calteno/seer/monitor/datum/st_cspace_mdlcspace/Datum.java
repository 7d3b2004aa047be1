/*
 * Declares the reporting shape for module "st_cspace_mdl", point "cspace": nine dimension names,
 * "business" plus status and errcode pairs for list_space, info_space, get_token and
 * org_conversations. The measure set is empty.
 */
package com.calteno.seer.monitor.datum.st_cspace_mdlcspace;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		dimensionSet.addDimension("business", "");
		dimensionSet.addDimension("list_space_errcode", "");
		dimensionSet.addDimension("info_space_status", "");
		dimensionSet.addDimension("get_token_status", "");
		dimensionSet.addDimension("list_space_status", "");
		dimensionSet.addDimension("get_token_errcode", "");
		dimensionSet.addDimension("org_conversations_status", "");
		dimensionSet.addDimension("org_conversations_errcode", "");
		dimensionSet.addDimension("info_space_errcode", "");


		// No addMeasure call follows, so instances report dimensions only. Compare this with the
		// download and upload points of the same module, which do add measures.
		measureSet = new MeasureSet();

	}

	public Datum() {
		this.setModule("st_cspace_mdl");
		this.setPoint("cspace");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
