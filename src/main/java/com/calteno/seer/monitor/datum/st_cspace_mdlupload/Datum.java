/*
 * Declares the reporting shape for module "st_cspace_mdl", point "upload". It mirrors the download
 * point: "business" plus upload_file type, suffix, status and errcode dimensions, and the measures
 * upload_interval and upload_size.
 */
package com.calteno.seer.monitor.datum.st_cspace_mdlupload;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		dimensionSet.addDimension("business", "");
		dimensionSet.addDimension("upload_file_type", "");
		dimensionSet.addDimension("upload_file_errcode", "");
		dimensionSet.addDimension("upload_file_suffix", "");
		dimensionSet.addDimension("upload_file_status", "");


		measureSet = new MeasureSet();

		// Measures are added in the reverse order of the download point, interval before size.
		// Each takes the same two 0.0 arguments and an empty double array as its siblings.
		measureSet.addMeasure(new Measure("upload_interval", 0.0, 0.0, new double[]{}));
		measureSet.addMeasure(new Measure("upload_size", 0.0, 0.0, new double[]{}));
	}

	public Datum() {
		this.setModule("st_cspace_mdl");
		this.setPoint("upload");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
