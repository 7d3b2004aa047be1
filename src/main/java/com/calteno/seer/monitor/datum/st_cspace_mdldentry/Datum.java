/*
 * Declares the reporting shape for module "st_cspace_mdl", point "dentry": fifteen dimension names
 * and an empty measure set. Seven operations on entries each get a status and errcode pair:
 * delete, rename, list, info, add, transfer and org_conversations. "business" makes the fifteenth.
 */
package com.calteno.seer.monitor.datum.st_cspace_mdldentry;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		// The org_conversations pair also appears under point "cspace". Each class holds its own
		// static set, so changing the names here leaves that point untouched.
		dimensionSet.addDimension("delete_dentry_errcode", "");
		dimensionSet.addDimension("delete_dentry_status", "");
		dimensionSet.addDimension("business", "");
		dimensionSet.addDimension("rename_dentry_status", "");
		dimensionSet.addDimension("list_dentry_errcode", "");
		dimensionSet.addDimension("info_dentry_status", "");
		dimensionSet.addDimension("list_dentry_status", "");
		dimensionSet.addDimension("org_conversations_errcode", "");
		dimensionSet.addDimension("add_dentry_status", "");
		dimensionSet.addDimension("transfer_dentry_status", "");
		dimensionSet.addDimension("info_dentry_errcode", "");
		dimensionSet.addDimension("transfer_dentry_errcode", "");
		dimensionSet.addDimension("rename_dentry_errcode", "");
		dimensionSet.addDimension("org_conversations_status", "");
		dimensionSet.addDimension("add_dentry_errcode", "");


		measureSet = new MeasureSet();

	}

	/**
	 * Every construction reapplies the same module, point and noise-track value, then hands over
	 * the single static dimension and measure sets built above.
	 */
	public Datum() {
		this.setModule("st_cspace_mdl");
		this.setPoint("dentry");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
