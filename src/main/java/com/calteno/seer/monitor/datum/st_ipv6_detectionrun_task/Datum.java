/*
 * Declares the reporting shape for module "st_ipv6_detection", point "run_task". It has just two
 * dimensions, ipv6_type and state, and no measures, shared by every instance through the static
 * sets.
 */
package com.calteno.seer.monitor.datum.st_ipv6_detectionrun_task;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		dimensionSet.addDimension("ipv6_type", "");
		dimensionSet.addDimension("state", "");


		measureSet = new MeasureSet();

	}

	public Datum() {
		this.setModule("st_ipv6_detection");
		this.setPoint("run_task");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
