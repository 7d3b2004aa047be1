/*
 * Declares the reporting shape for module "st_contact_mdl", point "org": thirty-two dimension
 * names and an empty measure set. The static block builds both sets once, and the constructor tags
 * each instance and gives it the same two shared sets. Twelve organisation and department
 * operations each contribute a "_status" and "_errcode" pair. The request_region entries instead
 * carry resultstatus, resultcode, existdata and version.
 */
package com.calteno.seer.monitor.datum.st_contact_mdlorg;

import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class Datum extends TargetDatum {
	/**
	 * Static, so every Datum of this point reports against one shared list of names rather than a
	 * copy per instance.
	 */
	private static DimensionSet dimensionSet = new DimensionSet();
	private static MeasureSet measureSet;

	static {
		// Pairs are not kept together; for example, add_member_status and add_member_errcode sit
		// apart, and so do both halves of remove_org. Search the whole list before adding a name,
		// and add the second argument as an empty string like the rest.
		dimensionSet.addDimension("update_member_errcode", "");
		dimensionSet.addDimension("remove_org_status", "");
		dimensionSet.addDimension("get_orgrelations_status", "");
		dimensionSet.addDimension("get_orgrelations_errcode", "");
		dimensionSet.addDimension("update_dept_status", "");
		dimensionSet.addDimension("get_parentorgrelations_errcode", "");
		dimensionSet.addDimension("update_dept_errcode", "");
		dimensionSet.addDimension("request_region_resultstatus", "");
		dimensionSet.addDimension("create_org_errcode", "");
		dimensionSet.addDimension("add_dept_errcode", "");
		dimensionSet.addDimension("request_region_existdata", "");
		dimensionSet.addDimension("remove_orgauth_status", "");
		dimensionSet.addDimension("remove_orgauth_errcode", "");
		dimensionSet.addDimension("process_orgauthapply_errcode", "");
		dimensionSet.addDimension("business", "");
		dimensionSet.addDimension("add_member_status", "");
		dimensionSet.addDimension("add_member_errcode", "");
		dimensionSet.addDimension("remove_org_errcode", "");
		dimensionSet.addDimension("add_dept_status", "");
		dimensionSet.addDimension("create_org_status", "");
		dimensionSet.addDimension("request_region_version", "");
		dimensionSet.addDimension("process_orgauthapply_status", "");
		dimensionSet.addDimension("get_childorgs_errcode", "");
		dimensionSet.addDimension("request_region_resultcode", "");
		dimensionSet.addDimension("get_parentorgrelations_status", "");
		dimensionSet.addDimension("update_member_status", "");
		dimensionSet.addDimension("org_id", "");
		dimensionSet.addDimension("get_childorgrelations_errcode", "");
		dimensionSet.addDimension("get_childorgrelations_status", "");
		dimensionSet.addDimension("get_childorgs_status", "");
		dimensionSet.addDimension("dept_id", "");
		dimensionSet.addDimension("response_region_version", "");


		// Assigned inside the block and left without measures. Class initialization completes
		// before any constructor runs, so setMeasureSet below always receives this object.
		measureSet = new MeasureSet();

	}

	/**
	 * The module string matches the "friend" Datum, so only the point string tells the two apart.
	 * The package name is the module and point joined, "st_contact_mdl" + "org".
	 */
	public Datum() {
		this.setModule("st_contact_mdl");
		this.setPoint("org");
		this.setNoiseTrack(false);
		this.setDimensionSet(dimensionSet);
		this.setMeasureSet(measureSet);
	}
}
