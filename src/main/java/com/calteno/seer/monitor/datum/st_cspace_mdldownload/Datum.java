/*
 * Declares the reporting shape for module "st_cspace_mdl", point "download": five dimensions
 * describing a downloaded file (type, suffix, status, errcode) plus "business", and two numeric
 * measures, download_size and download_interval.
 */
package com.calteno.seer.monitor.datum.st_cspace_mdldownload;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		dimensionSet.addDimension("download_file_type", "");
		dimensionSet.addDimension("business", "");
		dimensionSet.addDimension("download_file_suffix", "");
		dimensionSet.addDimension("download_file_status", "");
		dimensionSet.addDimension("download_file_errcode", "");


		measureSet = new MeasureSet();

		// Each measure is built with its name, two 0.0 arguments and an empty double array. Only
		// the name differs, so a new measure here should follow the same four-argument pattern.
		measureSet.addMeasure(new Measure("download_size", 0.0, 0.0, new double[]{}));
		measureSet.addMeasure(new Measure("download_interval", 0.0, 0.0, new double[]{}));
	}

	public Datum() {
		this.setModule("st_cspace_mdl");
		this.setPoint("download");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
